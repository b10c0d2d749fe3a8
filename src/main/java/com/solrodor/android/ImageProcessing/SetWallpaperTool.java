/*
 * Sets the current bitmap as the device wallpaper on a background thread. apply first reports the
 * edit finished unless the callbacks are temporary, then shows a progress dialog and starts
 * WallpaperRunnable. WallpaperResultHandler only dismisses that dialog, so the activity stays open
 * whichever way the wallpaper call ends.
 */
package com.solrodor.android.ImageProcessing;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.solrodor.android.PhotoManiptlpq.R;

import java.util.ArrayList;
import java.util.List;

public final class SetWallpaperTool extends EditCommand {
    /**
     * Shown in apply and cleared by WallpaperResultHandler.
     */
    ProgressDialog progressDialog;
    Handler handler;

    public SetWallpaperTool(Activity activity, LinearLayout linearLayout, CommandCallbacks commandCallbacks) {
        super(activity, linearLayout, commandCallbacks, R.string.setas_wallpaper);
        this.progressDialog = null;
        this.handler = new WallpaperResultHandler(this);
    }

    @Override
    public final View.OnClickListener createClickListener(String str) {
        return null;
    }

    @Override
    public final boolean needsDialog() {
        // True, so applyCurrentTool runs apply straight away without showing buttons.
        return true;
    }

    @Override
    public final Bitmap apply() {
        // isTemporary returns the shareable flag given to CommandCallbacks' constructor.
        if (!this.callbacks.isTemporary()) {
            this.callbacks.onEditFinished(false);
        }
        this.progressDialog = ProgressDialog.show(this.editor.activity, this.editor.activity.getResources().getString(CommandCallbacks.progressTitleRes), this.editor.activity.getResources().getString(CommandCallbacks.progressMessageRes), true);
        new Thread(new WallpaperRunnable(this)).start();
        // Null, because the wallpaper step produces no replacement bitmap.
        return null;
    }

    @Override
    public final List getButtonLabels() {
        return new ArrayList();
    }
}
