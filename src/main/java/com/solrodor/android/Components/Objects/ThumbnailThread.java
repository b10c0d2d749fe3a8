/*
 * Loads one thumbnail per folder for ThumbnailLoader, taking a snapshot of the item list and
 * posting each available bitmap to the listener as a ThumbnailResult. The first file of each
 * folder, in the default sort order, is decoded and cached by folder path so later runs resend it
 * without decoding again.
 */
package com.solrodor.android.Components.Objects;

import android.graphics.Bitmap;
import android.os.Message;

import com.solrodor.android.Components.bitmap.BitmapUtils;
import com.solrodor.android.Components.bitmap.FileUtils;

final class ThumbnailThread extends Thread {
	final ThumbnailLoader owner;

	ThumbnailThread(ThumbnailLoader inOwner) {
		owner = inOwner;
	}

	@Override
	public final void run() {
		Object[] data = null;

		// Copied under the list's lock so concurrent inserts by ListUpdateHandler do not disturb
		// the iteration.
		synchronized (owner.items) {
			data = owner.items.toArray();
		}
		if (data != null) {
			for (int i = 0; i < data.length; i++) {
				String path = null;
				Bitmap bitmap = null;
				ImageItem item = (ImageItem) data[i];
				if (owner.bitmaps.containsKey(item.path)) {
					bitmap = (Bitmap) owner.bitmaps.get(item.path);
				} else {
					// The folder's thumbnail is its first file in the default sort order.
					String[] images = FileUtils
							.listFilePaths(item.path, owner.app.getSortSettings().getDefaultSortType());
					// Empty folders store nothing, so they are listed again on the next run.
					if (images.length > 0) {
						path = images[0];
						bitmap = BitmapUtils.loadCachedBitmap(path,
								owner.app, owner.thumbSize, false);
						synchronized (owner) {
							owner.bitmaps.put(item.path, bitmap);
						}
					}
				}
				// Null bitmaps are not posted, so the listener only receives loaded thumbnails.
				if (bitmap != null) {
					if (owner.listener != null) {
						ThumbnailResult t = new ThumbnailResult(owner,
								item.path, bitmap);
						Message m = owner.listener.obtainMessage(0, t);
						owner.listener.sendMessage(m);
					}
				}
			}
		}
	}
}
