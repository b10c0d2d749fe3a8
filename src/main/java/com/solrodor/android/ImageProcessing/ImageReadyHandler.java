/*
 * Runs on this handler's thread when a tool's result bitmap arrives. It first closes any progress
 * dialog, then swaps the new bitmap into the shared editor state, updates the view and stored
 * dimensions, and tears the tool down. If the result is null, there is no current tool, or the
 * current bitmap is missing or recycled, it calls finishWithError instead.
 */
package com.solrodor.android.ImageProcessing;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;

final class ImageReadyHandler extends Handler {
    final CommandCallbacks owner;

    ImageReadyHandler(CommandCallbacks cb) {
        this.owner = cb;
    }

    @Override
    public final void handleMessage(Message message) {
        if (this.owner.progressDialog != null) {
            if (this.owner.progressDialog.isShowing()) {
                this.owner.progressDialog.dismiss();
            }
            this.owner.dismissProgress();
        }
        Bitmap result = (Bitmap) message.obj;
        if (result != null && this.owner.currentTool != null && this.owner.state.bitmap != null && !this.owner.state.bitmap.isRecycled()) {
            Bitmap older = this.owner.state.bitmap;
            this.owner.state.bitmap = result;
            this.owner.state.imageView.setImage(result);
            // A tool may hand back the very bitmap it was given, so the old one is recycled only
            // when it was actually replaced; recycling result would recycle the bitmap just set on
            // the view.
            if (older != result) {
                older.recycle();
            }
            this.owner.state.point = new Point(result.getWidth(), result.getHeight());
            this.owner.setImage(result, this.owner.state.point, this.owner.getScale());
            this.owner.setEditing(false);
            this.owner.currentTool.setButtonsExpanded(false);
            this.owner.currentTool.onReset();
            this.owner.currentTool.onActivate();
            // RotateCommand results skip setSaveRequested; every other tool reports an edit.
            if (this.owner.currentTool.getClass() != RotateCommand.class) {
                this.owner.setSaveRequested();
            }
            this.owner.currentTool = null;
            this.owner.onEditFinished(false);
            this.owner.toolActive = false;
            return;
        }
        this.owner.finishWithError();
    }
}
