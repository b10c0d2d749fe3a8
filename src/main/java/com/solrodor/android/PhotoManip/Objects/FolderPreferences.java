/*
 * Image-edit settings that are never limited and add a folder-start flag read from shared
 * preferences, which defaults to true when it was never stored.
 */
package com.solrodor.android.PhotoManip.Objects;

import android.content.Context;

import com.solrodor.android.ImageProcessing.settings.ImageEditSettings;

public final class FolderPreferences extends ImageEditSettings
{
    private static String FOLDER_START_KEY = "FOLDER_START";

    public FolderPreferences(Context context)
    {
        super(context);
    }

    @Override
    public final boolean isLimited()
    {
        return false;
    }

    public final boolean isFolderStart()
    {
        return prefs.getBoolean(FOLDER_START_KEY, true);
    }
}
