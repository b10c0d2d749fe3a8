/*
 * Applies folder results from MediaScanTask to ThumbnailLoader's item list on the handler thread,
 * refreshing the adapter when something was added, and on the final message merges any missing
 * folders and starts thumbnail loading.
 */
package com.solrodor.android.Components.Objects;

import android.os.Handler;
import android.os.Message;

final class ListUpdateHandler extends Handler {
	final ThumbnailLoader owner;

	ListUpdateHandler(ThumbnailLoader inOwner) {
		owner = inOwner;
	}

	@Override
	public final void handleMessage(Message message) {
		ImageItem item = (ImageItem) message.obj;
		if (item != null) {
			boolean wasAdded = false;
			// what carries MediaScanTask's raw binary-search result; a negative value encodes an
			// insertion point, for example -3 means insert at 2.
			int pos = message.what;
			synchronized (owner.items) {
				if (!owner.items.contains(item)) {
					if (pos >= 0) {
						owner.items.add(pos, item);
					} else {
						pos = -pos - 1;
						owner.items.add(pos, item);
					}
					wasAdded = true;
				}
			}
			if (wasAdded && owner.adapter != null) {
				owner.adapter.notifyDataSetChanged();
			}
		}
		// what == 1 without an item: all folders have been scanned
		else if (message.what == 1) {
			// The final scan message carries what 1 and no item; items already present are skipped
			// through ImageItem.equals, which compares paths.
			ImageItem[] images = owner.app.getItems();
			boolean wasAdded = false;
			for (int i = 0; i < images.length; i++) {
				if (!owner.items.contains(images[i])) {
					owner.items.add(images[i]);
					wasAdded = true;
				}
			}
			if (wasAdded && owner.adapter != null) {
				owner.adapter.notifyDataSetChanged();
			}
			owner.startLoaderThread();
		}
	}
}
