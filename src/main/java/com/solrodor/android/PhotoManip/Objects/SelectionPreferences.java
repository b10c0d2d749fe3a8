/*
 * Wallpaper settings whose title is the stored path. saveSelected stores a true selected flag and
 * writes it with commit, which returns only after the value is saved.
 */
package com.solrodor.android.PhotoManip.Objects;

import android.content.Context;
import android.content.SharedPreferences;

import com.solrodor.android.Components.Objects.WallpaperSettingsBase;

public final class SelectionPreferences extends WallpaperSettingsBase
{
    public static String SELECTED_KEY = "IMAGE_SELECTED";

    public SelectionPreferences(Context context)
    {
        super(context);
    }

    @Override
    public final String getTitle()
    {
        return getPath();
    }

    public final void saveSelected()
    {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(SELECTED_KEY, true);
        edit.commit();
    }
}
