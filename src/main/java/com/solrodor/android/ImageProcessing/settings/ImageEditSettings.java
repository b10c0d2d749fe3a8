/*
 * Stores and reads the image editor's preferences through the inherited prefs object. Each value
 * sits under its own fixed key. Each getter supplies a default when nothing has been saved yet.
 */
package com.solrodor.android.ImageProcessing.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.solrodor.android.Components.Objects.SettingsBase;
import com.solrodor.android.Components.bitmap.FileUtils;
import com.solrodor.android.ImageProcessing.CommandCallbacks;

public class ImageEditSettings extends SettingsBase {

    private static String lastPositionKey = "LAST_POSITION";
    private static String noticeShownKey = "NOTICE_SHOWN";
    private static String faceDetectionKey = "FACE_DETECTION";
    private static String autoRotateKey = "AUTO_ROTATE";
    private static String directEditKey = "DIRECT_EDIT";

    public ImageEditSettings(Context context) {
        super(context);
    }

    /**
     * commit writes to storage synchronously, so the new position can be read back as soon as this
     * returns.
     */
    public final void setLastPosition(int position) {
        SharedPreferences.Editor e = prefs.edit();
        e.putInt(lastPositionKey, position);
        e.commit();
    }

    public final void setNoticeShown(int show) {
        SharedPreferences.Editor e = prefs.edit();
        e.putInt(noticeShownKey, show);
        e.commit();
    }

    @Override
    protected final int getDefaultSortType() {
        return 1;
    }

    /**
     * Reads the boolean stored under autoRotateKey and defaults to true when it is unset.
     */
    @Override
    public final boolean isAutoRotate() {
        return prefs.getBoolean(autoRotateKey, true);
    }

    /**
     * Returns 0 when no position has been saved.
     */
    public final int getLastPosition() {
        return prefs.getInt(lastPositionKey, 0);
    }

    public final int getNoticeShown() {
        return prefs.getInt(noticeShownKey, 0);
    }

    /**
     * Defaults to true until a value is stored under faceDetectionKey.
     */
    public boolean isFaceDetection() {
        return prefs.getBoolean(faceDetectionKey, true);
    }

    /**
     * Defaults to false. EditPictureActivity passes this flag to its ImageManipPanel when it
     * creates the panel.
     */
    public final boolean isDirectEdit() {
        return prefs.getBoolean(directEditKey, false);
    }

    /**
     * The folder that holds the editor's saved result, <storage>/ + CommandCallbacks.tempPrefix.
     */
    public static String getSaveFolder() {
        return FileUtils.getExternalStoragePath() + FileUtils.separator + CommandCallbacks.tempPrefix;
    }

    public boolean isLimited() {
        return true;
    }

    public final boolean hasEdits() {
        return !isLimited();
    }

}
