/*
 * Loads bitmaps for the owner's current index range in a background thread, storing each in the
 * shared LoaderCache and posting it through imageHandler. After every image it evicts older
 * entries outside the range while the cache exceeds cacheSize, posting a null bitmap for each one
 * evicted. If the range changes it restarts with the new range; it ends by posting to doneHandler
 * with true when cancelled or false when finished, and resets the owner's cancelled flag.
 */
package com.solrodor.android.Components.Objects;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.solrodor.android.Components.bitmap.BitmapUtils;

final class PageLoaderThread extends Thread {
	final PagedImageLoader owner;
	private final Handler doneHandler;
	private final Handler imageHandler;

	PageLoaderThread(PagedImageLoader inOwner, Handler inDoneHandler,
			Handler inImageHandler) {
		owner = inOwner;
		doneHandler = inDoneHandler;
		imageHandler = inImageHandler;
	}

	@Override
	public final void run() {
		// Works on a copy, so setRange calls are noticed only by comparing against this snapshot.
		Range r = owner.getRange();
		boolean rangeMatches = true;
		// An empty range, such as first 5 and last 4, finishes at once with false.
		if (r.last < r.first) {
			rangeMatches = false;
		}
		if (rangeMatches) {
			while (!owner.cancelled) {
				// Reread on every pass because removeImage can replace the path array.
				Object[] paths = owner.getPaths();
				for (int i = r.first; i <= r.last; i++) {
					if (owner.cancelled) {
						Message doneMessage = doneHandler.obtainMessage(0,
								true);
						doneHandler.sendMessage(doneMessage);
						owner.cancelled = false;
						return;
					}
					// A range running past the end of the paths finishes with false rather than
					// failing on the index.
					if (i >= paths.length) {
						Message doneMessage = doneHandler.obtainMessage(0,
								false);
						doneHandler.sendMessage(doneMessage);
						owner.cancelled = false;
						return;
					}
					String path = (String) paths[i];
					synchronized (owner.cache) {
						// Already loaded paths are skipped without resending them to the listener.
						if (owner.cache.bitmaps.get(path) != null) {
							continue;
						}
					}

					Bitmap bitmap = BitmapUtils.loadCachedBitmap(path,
							owner.source, owner.imageSize, true);
					// The index is recorded so eviction can test it against the range and find its
					// path.
					synchronized (owner.cache) {
						owner.cache.bitmaps.put(path, bitmap);
						owner.cache.positions.put(i, path);
						owner.cache.order.add(i);
					}

					ImageResult result = new ImageResult(owner, path, bitmap);
					Message message = imageHandler.obtainMessage(0, result);
					imageHandler.sendMessage(message);
					// Walks indices oldest first and removes only those outside r; keyIndex--
					// keeps the walk on the element that shifted into the removed slot. With
					// cacheSize 66 and range moved from 0..65 to 10..75, loading index 66 makes 67
					// entries and evicts index 0.
					synchronized (owner.cache) {
						for (int keyIndex = 0; keyIndex < owner.cache.order.size()
								&& owner.cache.positions.size() > owner.cacheSize; keyIndex++) {
							Object key = owner.cache.order.get(keyIndex);
							int j = (Integer) key;
							boolean inRange = j <= r.last && j >= r.first;
							if (!inRange) {
								String localPath = (String) owner.cache.positions
										.get(key);
								owner.cache.positions.remove(key);
								owner.cache.order.remove(keyIndex--);
								owner.cache.bitmaps.put(localPath, null);
								result = new ImageResult(owner, localPath, null);
								message = imageHandler.obtainMessage(0, result);
								imageHandler.sendMessage(message);
							}
						}
					}
					// A changed range aborts this pass so the outer loop can restart with the new
					// range.
					rangeMatches = owner.getRange().equals(r);
					if (!rangeMatches) {
						break;
					}
				}
				// If the range held steady through the whole pass, the work is done; otherwise r
				// takes the new range and the loop repeats.
				rangeMatches = owner.getRange().equals(r);
				r = owner.getRange();
				if (rangeMatches) {
					owner.cancelled = false;
					Message doneMessage = doneHandler.obtainMessage(0, false);
					doneHandler.sendMessage(doneMessage);
					return;
				}
			}
			// Reached only when cancelled is seen at the top of the loop.
			Message doneMessage = doneHandler.obtainMessage(0, true);
			doneHandler.sendMessage(doneMessage);
			owner.cancelled = false;
		} else {
			owner.cancelled = false;
			Message doneMessage = doneHandler.obtainMessage(0, false);
			doneHandler.sendMessage(doneMessage);
		}
	}
}
