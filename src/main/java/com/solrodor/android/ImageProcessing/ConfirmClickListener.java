/*
 * Apply button of the manual-size dialog. It parses the typed width and height and checks them
 * against CommandCallbacks.minDimension and the bitmap size. It then either shows a centred error
 * toast or sets the crop size, keeping the ratio as keepRatio says.
 */
package com.solrodor.android.ImageProcessing;

import android.graphics.PointF;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

final class ConfirmClickListener implements View.OnClickListener {
    final ImageCommand owner;

    ConfirmClickListener(ImageCommand command) {
        this.owner = command;
    }

    @Override
    public final void onClick(View V) {
        // If the fields were never bound by bindDialog, it just calls refresh and clears them.
        if (this.owner.widthInput == null || this.owner.heightInput == null) {
            this.owner.editor.activity.refresh();
            this.owner.widthInput = null;
            this.owner.heightInput = null;
            return;
        }
        boolean parsed = true;
        int newWidth = 0;
        int newHeight = 0;
        try {
            newWidth = Integer.parseInt(this.owner.widthInput.getText().toString());
            newHeight = Integer.parseInt(this.owner.heightInput.getText().toString());
        } catch (NumberFormatException e) {
            // Non-numeric or empty text takes the same error path as an out-of-range size.
            parsed = false;
        }
        // Bounds are inclusive: a width equal to the bitmap width passes, while one pixel more
        // fails.
        if (!parsed || newWidth < CommandCallbacks.minDimension || newHeight < CommandCallbacks.minDimension || newWidth > this.owner.editor.bitmap.getWidth() || newHeight > this.owner.editor.bitmap.getHeight()) {
            Toast toast = Toast.makeText(this.owner.editor.activity, this.owner.editor.activity.getResources().getString(ImageCommand.invalidSizeMsgRes), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
        this.owner.editor.imageView.setCropSize(new PointF((float) newWidth, (float) newHeight), this.owner.keepRatio);
        // The inputs are cleared afterwards, so a later click without a new bindDialog takes the
        // early-return path.
        this.owner.editor.activity.refresh();
        this.owner.widthInput = null;
        this.owner.heightInput = null;
    }
}
