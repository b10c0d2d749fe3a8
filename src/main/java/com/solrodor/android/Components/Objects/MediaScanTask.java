/*
 * Runs one MediaStore scan for ApplicationBase: each image row yields its folder, and the first
 * row for each folder creates an ImageItem placed into the app's sorted list and posted to
 * updateHandler. Every image path is also mapped to its MediaStore id for thumbnail and URI
 * lookups. At the end it sets empty and loaded, clears scanCancelled, posts an end message to
 * updateHandler, clears loading, and notifies listenerHandler. The list and map are written under
 * the app's lock so readers synchronized on the app see consistent contents.
 */
package com.solrodor.android.Components.Objects;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;

import com.solrodor.android.Components.bitmap.FileUtils;
import com.solrodor.android.Components.bitmap.AscendingPathComparator;
import com.solrodor.android.Components.bitmap.AscendingCountComparator;
import com.solrodor.android.Components.bitmap.AscendingDateComparator;
import com.solrodor.android.Components.bitmap.DescendingPathComparator;
import com.solrodor.android.Components.bitmap.DescendingCountComparator;
import com.solrodor.android.Components.bitmap.DescendingDateComparator;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * This thread retrieves media info from the MediaStore content resolver.
 */
final class MediaScanTask implements Runnable {
	final ApplicationBase app;

	MediaScanTask(ApplicationBase inApplication) {
		app = inApplication;
	}

	@Override
	public final void run() {
		// New collections are installed at the start, so readers see a partial list while the scan
		// runs.
		app.images = new ArrayList();
		// Records folders already added so each folder produces one ImageItem and one update
		// message.
		Set pathMap = new HashSet();
		app.lastScanTime = Calendar.getInstance().getTimeInMillis();
		app.thumbnailIds = new HashMap();

		String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA };
		ContentResolver cr = app.getContentResolver();
		// Values 0 to 5 select a comparator below; any other value keeps the ascending count
		// comparator created first.
		int sortChoice = app.getSortSettings().getFolderSortType();

		// query the the MediaStore for images
		Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
				null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					int thumbColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);
					int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);

					int id = cursor.getInt(thumbColumn);
					String path = cursor.getString(dataColumn);

					// get the folder by finding the last path separator
					int index = path
							.lastIndexOf(FileUtils.separator);
					// Paths without a separator are skipped entirely, including their id mapping.
					if (index >= 0) {

						// get the folder path
						String folderPath = path
								.substring(0, index);
						// if the folder has not been added
						if (!pathMap.contains(folderPath)) {

							// add the image info to the sorted list of images
							int imageCount = FileUtils.countFiles(folderPath);
							// The folder's own modification time feeds the date comparators.
							File f = new File(folderPath);
							ImageItem item = new ImageItem(folderPath, imageCount,
									f.lastModified());
							Comparator c = new AscendingCountComparator();
							switch (sortChoice) {
							case 0:
								c = new AscendingCountComparator();
								break;
							case 1:
								c = new DescendingCountComparator();
								break;
							case 2:
								c = new AscendingPathComparator();
								break;
							case 3:
								c = new DescendingPathComparator();
								break;
							case 4:
								c = new AscendingDateComparator();
								break;
							case 5:
								c = new DescendingDateComparator();
								break;
							}
							int pos;
							// Binary search keeps the list sorted; a miss returns -(insertion
							// point) - 1, so with insertion point 2 it returns -3 and the item is
							// added at 2.
							synchronized (app) {
								pos = Collections.binarySearch(app.images,
										item, c);
								if (pos >= 0) {
									app.images.add(pos, item);
								} else {
									app.images.add(-pos - 1, item);
								}
							}

							pathMap.add(folderPath);

							// notify the update handler of this update
							if (app.updateHandler != null) {
								// Sends the raw search result as what, possibly negative, which
								// ListUpdateHandler decodes the same way.
								Message message = app.updateHandler
										.obtainMessage(pos, item);
								app.updateHandler.sendMessage(message);
							}
						}
						// add an entry to the thumbnail cache for the image
						String uriString = Uri.withAppendedPath(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								Integer.toString(id)).toString();
						// Reparses the id from the URI's last segment, so ".../media/42" yields
						// 42.
						int idIndex = uriString.lastIndexOf("/") + 1;

						if (idIndex <= uriString.length()) {
							id = Integer.parseInt(uriString.substring(idIndex,
									uriString.length()));
							synchronized (app) {
								app.thumbnailIds.put(path, id);
							}
						}
					}

				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		app.empty = app.images.isEmpty();
		// loaded is set before the end message so the handler's call to getItems sees a finished
		// list.
		synchronized (app.loaded) {
			app.loaded = true;
			app.scanCancelled = false;
		}
		// notify that we have sent all the files (what == 1 with no item)
		if (app.updateHandler != null) {
			// what 1 with a null item is the end signal that ListUpdateHandler distinguishes from
			// folder updates.
			Message q = app.updateHandler.obtainMessage(1, null);
			app.updateHandler.sendMessage(q);
		}
		// Cleared only after the end message is queued, so a startScan made earlier returns
		// without starting a second scan.
		app.loading = false;

		// notify the listener that we're done scanning
		if (app.listenerHandler != null) {
			// The listener receives what 0 and obj 0 as the scan-complete notice.
			Message m = app.listenerHandler.obtainMessage(0, 0);
			app.listenerHandler.sendMessage(m);
		}
	}
}
