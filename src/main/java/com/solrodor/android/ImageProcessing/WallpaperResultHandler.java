/*
 * Handles the wallpaper worker's message by dismissing the progress dialog. It ignores
 * message.what, so the user sees no difference between success and failure.
 */
package com.solrodor.android.ImageProcessing;

import android.os.Handler;
import android.os.Message;

final class WallpaperResultHandler extends Handler {
    final SetWallpaperTool owner;

    WallpaperResultHandler(SetWallpaperTool setWallpaperTool) {
        this.owner = setWallpaperTool;
    }

    @Override
    public final void handleMessage(Message message) {
        // The null check covers a message arriving after the dialog was already cleared.
        if (this.owner.progressDialog != null) {
            this.owner.progressDialog.dismiss();
            this.owner.progressDialog = null;
        }
    }
}
