/*
 * Keeps the folder the live wallpaper draws from, starting from the value saved in private shared
 * preferences and falling back to external storage when that folder no longer exists. setPath
 * changes only the in-memory value until save writes it back, so getPath and getSavedPath can
 * differ in between. Subclasses supply the title.
 */
package com.solrodor.android.Components.Objects;

import android.content.Context;
import android.content.SharedPreferences;

import com.solrodor.android.Components.bitmap.FileUtils;

import java.io.File;

/// <summary>
/// Determines where to find media for the live wallpaper.
/// </summary>
public abstract class WallpaperSettingsBase {

	protected static String prefsName = "FOLDER_SET_PREFS";
	protected static String wallpaperPathKey = "WALLPAPAER_PATH";
	protected String defaultPath = FileUtils.getExternalStoragePath();
	protected String currentPath = defaultPath;
	protected SharedPreferences prefs = null;
	protected Context context = null;

	public WallpaperSettingsBase(Context inContext) {
		context = inContext;
		prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// The stored path is used only if it still exists on disk; otherwise the default applies.
		currentPath = prefs.getString(wallpaperPathKey, currentPath);
		if (!new File(currentPath).exists()) {
			currentPath = defaultPath;
		}
	}

	public abstract String getTitle();

	public final void setPath(String inPath) {
		currentPath = inPath;
	}

	/**
	 * Reads the stored value each time, so it ignores unsaved setPath changes.
	 */
	public final String getSavedPath() {
		return prefs.getString(wallpaperPathKey, defaultPath);
	}

	public final String getPath() {
		return currentPath;
	}

	public final boolean isDefaultPath() {
		boolean result = false;
		// Also true for paths whose only slash is the first character: "/sdcard" gives 0 and
		// counts as default, "/sdcard/DCIM" gives 7 and does not.
		if (currentPath.equalsIgnoreCase(defaultPath)
				|| currentPath.lastIndexOf("/") == 0) {
			result = true;
		}
		return result;
	}

	public final void save() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(wallpaperPathKey, currentPath);
		// commit writes synchronously on the calling thread.
		editor.commit();
	}
}
