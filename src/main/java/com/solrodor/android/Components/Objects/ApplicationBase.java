/*
 * Scans the MediaStore on a background thread and caches the result as a sorted list of image
 * folders plus a map from image file path to MediaStore id. startScan decides whether the cached
 * lists are stale and, if so, starts a MediaScanTask that refills images and thumbnailIds while
 * holding this object's lock, sets loaded, and posts progress to updateHandler and completion to
 * listenerHandler. Thumbnail loading and content URIs are then resolved through the id map.
 * Subclasses supply wallpaper settings, the sort settings the scan and thumbnail threads read, and
 * the edit state.
 */
package com.solrodor.android.Components.Objects;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;

import com.solrodor.android.Components.images.BitmapCache;
import com.solrodor.android.Components.bitmap.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/// <summary>
/// Base class for application-level singleton.
/// </summary>

public abstract class ApplicationBase extends android.app.Application implements
		BitmapCache {
	protected String folderPath = FileUtils.getExternalStoragePath();
	/**
	 * Sorted list of ImageItem folders, replaced wholesale by each scan and set to null to mark it
	 * stale.
	 */
	List images = null;
	/**
	 * Maps an image file path to its MediaStore image id; read by getThumbnailId.
	 */
	HashMap thumbnailIds = null;
	Boolean loading = false;
	Boolean loaded = false;
	boolean empty = false;
	Handler listenerHandler = null;
	boolean needsRefresh = false;
	private boolean initialized = false;
	private boolean paused = false;
	Handler updateHandler = null;
	/**
	 * Wall-clock milliseconds when the last scan started; startScan compares against it.
	 */
	long lastScanTime = 0;
	boolean scanCancelled = false;

	public abstract WallpaperSettingsBase getWallpaperSettings();

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	/**
	 * Supplies the folder sort type used by MediaScanTask and the file sort type used by
	 * ThumbnailThread.
	 */
	abstract public SettingsBase getSortSettings();

	public abstract boolean hasEdits();

	/**
	 * Returns -1 when no scan has filled the map or the path was not seen.
	 */
	private synchronized int getThumbnailId(String path) {
		if (thumbnailIds != null && thumbnailIds.containsKey(path)) {
			return (Integer) thumbnailIds.get(path);
		}
		return -1;
	}

	/**
	 * Returns null when the path has no MediaStore id or the system thumbnail runs out of memory.
	 */
	private Bitmap loadThumbnail(String path) {
		Bitmap b = null;
		// try to load cached thumbnail from the MediaStore
		int id = getThumbnailId(path);
		if (id >= 0) {
			try {
				b = MediaStore.Images.Thumbnails.getThumbnail(
						getContentResolver(), id,
						MediaStore.Images.Thumbnails.MINI_KIND, null);
			} catch (OutOfMemoryError ex) {
				Log.v("Out Of Memory", "App get thumbnail");
			}
		}
		return b;
	}

	@Override
	public final Bitmap loadBitmap(String path) {
		return loadThumbnail(path);
	}

	/**
	 * Returns true when a scan was started or one is already running, and false when the cached
	 * lists are kept; the handlers are replaced even when no scan starts.
	 */
	public final synchronized boolean startScan(Handler listener,
			Handler updateHandler, boolean refresh) {
		boolean result = true;
		this.listenerHandler = listener;
		this.updateHandler = updateHandler;
		if (loading) {
			return result;
		}
		if (scanCancelled) {
			images = null;
			thumbnailIds = null;
		} else {
			// lastScanTime starts at 0, so the first call drops the lists; after a scan at time T,
			// a call at T + 301000 ms exceeds 300000 and rescans.
			long currentTime = Calendar.getInstance().getTimeInMillis();
			 // if more than 5 minutes have passed, we rescan the media
			if (currentTime - lastScanTime > 5 * 60 * 1000) {
				images = null;
				thumbnailIds = null;
			}
		}

		// With refresh, an existing but empty list is still rescanned; without it, any existing
		// list is kept.
		if (refresh) {
			if (images != null && images.size() > 0) {
				return false;
			}
		} else if (images != null) {
			return false;
		}
		if (!loading) {
			loading = true;
			Thread t = new Thread(new MediaScanTask(this));
			t.setPriority(Thread.NORM_PRIORITY);
			t.start();
		}
		return result;
	}

	/**
	 * An unknown path is inserted into the MediaStore and the returned URI string parsed; a
	 * missing file leaves the result null.
	 */
	public final Uri getImageUri(String path) {
		Uri result = null;
		if (path != null) {
			int id = getThumbnailId(path);
			if (id < 0) {
				File f = new File(path);
				try {
					result = Uri.parse(MediaStore.Images.Media.insertImage(
							getContentResolver(), f.getAbsolutePath(), null,
							null));
				} catch (FileNotFoundException ex) {
				}
			} else {
				result = Uri.withAppendedPath(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						Integer.toString(id));
			}
		}
		return result;
	}

	/**
	 * Has effect only after a scan has completed; the flag makes the next startScan discard cached
	 * lists, and the next scan clears it.
	 */
	@Override
	public final void cancel() {
		if (loaded) {
			synchronized (loaded) {
				scanCancelled = true;
			}
		}
	}

	public final synchronized List getImages() {
		return images;
	}

	@Override
	public final boolean isLoading() {
		return loading;
	}

	public final boolean isLoaded() {
		return loaded;
	}

	/**
	 * Requires images to be non-null, that is, a scan must have been started.
	 */
	public final synchronized ImageItem[] getItems() {
		return (ImageItem[]) images.toArray(new ImageItem[images.size()]);
	}

	public final boolean isEmpty() {
		return empty;
	}

	public final synchronized void clearImages() {
		if (images != null) {
			images.clear();
			images = null;
		}

		if (thumbnailIds != null) {
			thumbnailIds.clear();
			thumbnailIds = null;
		}

		synchronized (loading) {
			loading = false;
		}

		synchronized (loaded) {
			loaded = false;
		}
	}

	public final synchronized void detachHandler() {
		listenerHandler = null;
	}

	public final boolean isRefreshNeeded() {
		return needsRefresh;
	}

	public final void clearRefreshFlag() {
		needsRefresh = false;
	}

}
