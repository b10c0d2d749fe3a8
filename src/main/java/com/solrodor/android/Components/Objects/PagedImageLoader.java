/*
 * Loads a window of images from a fixed path list on a PageLoaderThread, caching at most about
 * cacheSize bitmaps and delivering each result to an ImageListener through handlers bound to the
 * thread that calls start. Callers move the window with setRange, read loaded bitmaps with
 * getImage, and may drop paths with removeImage, which renumbers the cached indices. cancel sets a
 * flag the loader thread checks and resets. Paths and cache are guarded by the cache object's
 * lock, the range by its own lock.
 */
package com.solrodor.android.Components.Objects;

import android.graphics.Bitmap;
import android.os.Handler;

import com.solrodor.android.Components.images.BitmapCache;

import java.util.LinkedHashMap;

/// <summary>
/// This image loader can asynchronously load chunks of images within a page, and
/// return them in order defined by the starting page.
/// </summary>
public final class PagedImageLoader {
	int imageSize = 0;
	ImageListener listener = null;
	LoadCallback callback = null;
	private Thread loaderThread = null;
	/**
	 * Volatile because it is set by cancel on the caller's thread and read and reset by
	 * PageLoaderThread.
	 */
	volatile boolean cancelled = false;
	private Range range = null;
	/**
	 * Eviction starts once more than this many images are cached; it also sets the initial range.
	 */
	int cacheSize = 66;
	BitmapCache source = null;
	LoaderCache cache = new LoaderCache(this);
	private Object[] paths = null;

	public PagedImageLoader(BitmapCache inSource, String[] inPaths,
			int inImageSize) {
		// Every path starts with a null bitmap so getImage and removeImage recognise known paths;
		// duplicate paths collapse to one key.
		cache.bitmaps = new LinkedHashMap();
		for (int i = 0; i < inPaths.length; i++) {
			cache.bitmaps.put(inPaths[i], null);
		}
		paths = inPaths;
		imageSize = inImageSize;
		// The initial range 0..66 is inclusive, so up to 67 images load before any setRange call.
		range = new Range(0, cacheSize);
		source = inSource;
	}


	/**
	 * Read under the cache lock because removeImage replaces the array.
	 */
	final Object[] getPaths() {
		synchronized (cache) {
			return paths;
		}
	}

	/**
	 * Returns a copy so PageLoaderThread can compare snapshots with equals.
	 */
	final Range getRange() {
		synchronized (range) {
			return new Range(range.first, range.last);
		}
	}

	public final String getPath(int index) {
		String result = null;
		Object[] paths = getPaths();
		if (index >= 0 && index < paths.length) {
			result = (String) paths[index];
		}
		return result;
	}

	/**
	 * The handlers are created here and bind to the calling thread's looper, so this must run on a
	 * thread with a Looper; each call starts a new loader thread.
	 */
	public final void start(ImageListener inListener, LoadCallback inCallback) {
		listener = inListener;
		callback = inCallback;
		Handler loadedHandler = new ImageReadyHandler(this);
		Handler doneHandler = new LoadCompleteHandler(this);
		loaderThread = new PageLoaderThread(this, doneHandler, loadedHandler);
		loaderThread.start();
	}

	/**
	 * Positions and order are rebuilt from the remaining keys' order so indices match the new
	 * paths array; removing "a" from a, b, c moves a loaded "b" from index 1 to 0.
	 */
	public final void removeImage(String path) {
		synchronized (cache) {
			if (cache.bitmaps.containsKey(path)) {
				cache.bitmaps.remove(path);
				cache.order.clear();
				cache.positions.clear();
				Object[] keys =  cache.bitmaps.keySet().toArray();
				for (int i = 0; i < keys.length; i++) {
					Bitmap value =  (Bitmap) cache.bitmaps.get(keys[i]);
					if (value != null) {
						cache.positions.put(i, (String) keys[i]);
						cache.order.add(i);
					}
				}
				// rebuild the path list from the bitmaps list
				paths = cache.bitmaps.keySet().toArray();
			}
		}
	}

	public final boolean isRunning() {
		return loaderThread != null && loaderThread.isAlive();
	}

	/**
	 * Only updates the window and reports whether it changed; a running loader thread picks it up
	 * on its next range check.
	 */
	public final boolean setRange(int inFirst, int inLast) {
		boolean changed = false;
		synchronized (range) {
			if (inFirst != range.first || inLast != range.last) {
				changed = true;
			}
			range.first = inFirst;
			range.last = inLast;
		}
		return changed;
	}

	public final int getCount() {
		synchronized (cache) {
			return paths.length;
		}
	}

	/**
	 * Returns null for unknown, not yet loaded, or evicted paths.
	 */
	public final Bitmap getImage(String path) {
		Bitmap bitmap = null;
		synchronized (cache) {
			if (cache.bitmaps.containsKey(path)) {
				bitmap = (Bitmap) cache.bitmaps.get(path);
				if (bitmap != null) {
					return bitmap;
				}
			}
		}
		return bitmap;
	}

	public final void cancel() {
		cancelled = true;
	}
}
