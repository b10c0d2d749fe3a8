/*
 * Background runnable that calls the current tool's apply() and posts the returned bitmap to
 * loadHandler as message 0. With no current tool it posts a null obj instead, so a reply is always
 * sent.
 */
package com.solrodor.android.ImageProcessing;

import android.graphics.Bitmap;
import android.os.Message;

final class BitmapCaptureTask implements Runnable {
    final CommandCallbacks owner;

    BitmapCaptureTask(CommandCallbacks cb) {
        this.owner = cb;
    }

    @Override
    public final void run() {
        if (this.owner.currentTool == null) {
            Message M = this.owner.loadHandler.obtainMessage(0, null);
            this.owner.loadHandler.sendMessage(M);
            return;
        }
        Bitmap R = this.owner.currentTool.apply();
        Message M2 = this.owner.loadHandler.obtainMessage(0, R);
        this.owner.loadHandler.sendMessage(M2);
    }
}
