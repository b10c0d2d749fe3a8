/*
 * Builds the folder list for an adapter from ApplicationBase scan results and loads one thumbnail
 * per folder on a ThumbnailThread. If the scan has already finished, the constructor copies the
 * items and starts the thread; otherwise the ListUpdateHandler returned by getHandler adds folders
 * as scan messages arrive and starts the thread on the end message. Thumbnails are posted to the
 * listener handler as ThumbnailResult messages and cached by folder path for getBitmap.
 */
package com.solrodor.android.Components.Objects;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/// <summary>
/// This class is responsible for populating a list of image items and associated thumbnails.
/// </summary>
public final class ThumbnailLoader {
	/**
	 * Folder items in display order; ListUpdateHandler and ThumbnailThread synchronize on it.
	 */
	ArrayList items = new ArrayList();
	/**
	 * Maps a folder path to the bitmap of its first file, written under this loader's lock.
	 */
	HashMap bitmaps = new HashMap();
	ApplicationBase app = null;
	BaseAdapter adapter = null;
	private Thread loaderThread = null;
	Handler listener = null;
	int thumbSize = 150;
	/**
	 * Created during construction, so it runs on the constructing thread's looper.
	 */
	private Handler uiHandler = new ListUpdateHandler(this);

	public ThumbnailLoader(ApplicationBase inApp, BaseAdapter inAdapter,
			Handler inListener, int inThumbSize) {
		app = inApp;
		adapter = inAdapter;
		listener = inListener;
		thumbSize = inThumbSize;
		// When no scan has finished yet, the thread is started later by the end-of-scan message
		// instead.
		if (app.isLoaded()) {
			ImageItem[] images = app.getItems();
			for (int i = 0; i < images.length; i++) {
				items.add(images[i]);
			}
			startLoaderThread();
		}
	}

	final void startLoaderThread() {
		loaderThread = new ThumbnailThread(this);
		loaderThread.start();
	}

	/**
	 * Returns null for a null or empty path and for folders whose thumbnail is not loaded yet.
	 */
	public final synchronized Bitmap getBitmap(String path) {
		Bitmap bitmap = null;
		if (path == null || path.length() == 0) {
			// Do nothing
		} else if (bitmaps.containsKey(path)) {
			bitmap = (Bitmap) bitmaps.get(path);
		}
		return bitmap;
	}

	public final Handler getHandler() {
		return uiHandler;
	}

	/**
	 * Returns null for positions outside the current list.
	 */
	public final ImageItem getItem(int position) {
		ImageItem result = null;
		if (position >= 0 && position < items.size()) {
			result = (ImageItem) items.get(position);
		}
		return result;
	}

	public final int getCount() {
		return items.size();
	}
}
