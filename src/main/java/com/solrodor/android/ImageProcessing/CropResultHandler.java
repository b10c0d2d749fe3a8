/*
 * Delivers the face-detection result. It dismisses and clears the command's progress dialog, then
 * applies the received rectangle as the crop unless it is null, as it is when no bitmap existed.
 */
package com.solrodor.android.ImageProcessing;

import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;

final class CropResultHandler extends Handler {
    final ImageCommand owner;

    CropResultHandler(ImageCommand command) {
        this.owner = command;
    }

    @Override
    public final void handleMessage(Message message) {
        if (this.owner.progressDialog != null) {
            this.owner.progressDialog.dismiss();
            this.owner.progressDialog = null;
        }
        RectF crop = (RectF) message.obj;
        if (crop != null) {
            this.owner.applyCropRect(crop);
        }
    }
}
