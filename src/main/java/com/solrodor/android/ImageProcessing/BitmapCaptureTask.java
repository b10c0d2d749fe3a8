/*
 * Background runnable that calls the current tool's apply() and posts the returned bitmap to
 * loadHandler as message 0. With no current tool it posts a null obj instead, so a reply is always
 * sent.
 */
package com.solrodor.android.ImageProcessing;

import android.graphics.Bitmap;

final class BitmapCaptureTask implements Runnable {
    final CommandCallbacks owner;

    BitmapCaptureTask(CommandCallbacks cb) {
        this.owner = cb;
    }

    @Override
    public final void run() {
        if (this.owner.currentTool == null) {
            this.owner.loadHandler.sendMessage(this.owner.loadHandler.obtainMessage(0, null));
            return;
        }
        Bitmap result = this.owner.currentTool.apply();
        this.owner.loadHandler.sendMessage(this.owner.loadHandler.obtainMessage(0, result));
    }
}
