/*
 * Reads and writes app settings in the default SharedPreferences of the given context, one fixed
 * key per setting. Each setter writes one value and commits it before returning, and each getter
 * returns a fixed default while its key is unset. Subclasses must supply getDefaultSortType, but
 * the getters shown use 1 as the default for both sort types. isDarkTheme is static and
 * isAutoRotate can be overridden; both return false here.
 */
package com.solrodor.android.Components.Objects;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public abstract class SettingsBase {
	@SuppressWarnings("unused")
	private static String quickActionsKey = "ENABLE_QUICK_ACTIONS";
	private static String lastVersionKey = "LAST_VERSION";
	@SuppressWarnings("unused")
	private static String fullScreenKey = "FULL_SCREEN";
	private static String drawBorderKey = "DRAW_BORDER";
	private static String cropThumbnailKey = "CROP_THUMBNAIL";
	@SuppressWarnings("unused")
	private static String useGalleryKey = "USE_GALLERY";
	private static String internalViewKey = "INTERNAL_VIEW";
	private static String rescanMediaKey = "RESCAN_MEDIA";
	private static String drawHandlesKey = "DRAW_HANDLES";
	private static String sortTypeKey = "SORT_TYPE";
	private static String showFoldersKey = "SHOW_FOLDERS";
	private static String folderNameLinesKey = "FOLDER_NAME_LINES";
	private static String folderSortTypeKey = "FOLDER_SORT_TYPE";
	/**
	 * Set once by the constructor and used by every getter and setter.
	 */
	protected SharedPreferences prefs = null;

	public SettingsBase(Context appContext) {
		prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
	}

	protected abstract int getDefaultSortType();

	public static boolean isDarkTheme() {
		return false;
	}

	public boolean isAutoRotate() {
		return false;
	}

	public final void setSortType(int sortType) {
		SharedPreferences.Editor edit = prefs.edit();
		edit.putInt(sortTypeKey, sortType);
		// commit writes synchronously, so a read right after this sees the new value.
		edit.commit();
	}

	public final void setShowFolders(boolean showFolders) {
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean(showFoldersKey, showFolders);
		edit.commit();
	}

	public final void setFolderSortType(int sortType) {
		SharedPreferences.Editor edit = prefs.edit();
		edit.putInt(folderSortTypeKey, sortType);
		edit.commit();
	}
	public final boolean isDrawBorder() {
		return prefs.getBoolean(drawBorderKey, true);
	}
	public final void setLastVersion(int version) {
		SharedPreferences.Editor edit = prefs.edit();
		edit.putInt(lastVersionKey, version);
		edit.commit();
	}
	public final boolean isCropThumbnail() {
		return prefs.getBoolean(cropThumbnailKey, true);
	}
	public final boolean isInternalView() {
		return prefs.getBoolean(internalViewKey, true);
	}
	public final boolean isRescanMedia() {
		return prefs.getBoolean(rescanMediaKey, false);
	}
	public final int getLastVersion() {
		// Returns 0 while no version has been stored.
		return prefs.getInt(lastVersionKey, 0);
	}
	public final int getSortType() {
		// The default is 1 here, not the value of getDefaultSortType.
		return prefs.getInt(sortTypeKey, 1);
	}
	public final int getFolderSortType() {
		return prefs.getInt(folderSortTypeKey, 1);
	}
	public final boolean isShowFolders() {
		return prefs.getBoolean(showFoldersKey, true);
	}
	public final boolean isDrawHandles() {
		return prefs.getBoolean(drawHandlesKey, true);
	}

	public final boolean isFolderNameMultiline() {
		// No setter here writes this key, and it defaults to false.
		return prefs.getBoolean(folderNameLinesKey, false);
	}

}
