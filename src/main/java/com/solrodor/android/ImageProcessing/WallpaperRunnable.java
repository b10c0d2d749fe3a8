/*
 * Background body of SetWallpaperTool. It checks that a bitmap exists, asks
 * BitmapUtils.computeLayoutFlags for two flags based on the bitmap size, and resizes toward the
 * wallpaper size when the first flag is set. It then passes the result to
 * WallpaperManager.setBitmap. It sends 1 to the owner's handler on success, and 0 when the bitmap
 * is missing, the resize yields null, or setBitmap throws.
 */
package com.solrodor.android.ImageProcessing;

import android.app.WallpaperManager;
import android.graphics.Bitmap;

import com.solrodor.android.Components.bitmap.AppUtils;
import com.solrodor.android.Components.bitmap.BitmapUtils;

import java.io.IOException;

final class WallpaperRunnable implements Runnable {
    final SetWallpaperTool owner;

    WallpaperRunnable(SetWallpaperTool setWallpaperTool) {
        this.owner = setWallpaperTool;
    }

    @Override
    public final void run() {
        if (this.owner.editor == null || this.owner.editor.bitmap == null) {
            this.owner.handler.sendEmptyMessage(0);
            return;
        }
        WallpaperManager manager = WallpaperManager.getInstance(this.owner.editor.activity);
        // computeLayoutFlags fills this two-element array: index 0 decides whether to resize, and
        // index 1 is passed on to resizeBitmap.
        boolean[] flags = new boolean[2];
        BitmapUtils.computeLayoutFlags(this.owner.editor.bitmap.getWidth(), this.owner.editor.bitmap.getHeight(), this.owner.editor.activity, flags);
        boolean resize = flags[0];
        boolean fitInside = flags[1];
        // Without a resize, the editor's own bitmap goes to the wallpaper manager unchanged.
        Bitmap bitmap = this.owner.editor.bitmap;
        if (resize) {
            // The second size argument is twice getMinScreenDimension; for example, 480 gives 960.
            bitmap = BitmapUtils.resizeBitmap(this.owner.editor.bitmap, AppUtils.getWallpaperDesiredSize(this.owner.editor.activity), AppUtils.getMinScreenDimension(this.owner.editor.activity) * 2, true, fitInside, true);
        }
        if (bitmap != null) {
            try {
                manager.setBitmap(bitmap);
            } catch (IOException e) {
                this.owner.handler.sendEmptyMessage(0);
                return;
            }
            this.owner.handler.sendEmptyMessage(1);
            return;
        }
        this.owner.handler.sendEmptyMessage(0);
    }
}
