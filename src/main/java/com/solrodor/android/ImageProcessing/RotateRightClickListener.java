/*
 * Click handler that turns the owning rotate command's preview to the right; the bitmap changes
 * only when RotateCommand.apply runs.
 */
package com.solrodor.android.ImageProcessing;

import android.view.View;

final class RotateRightClickListener implements View.OnClickListener {
    final RotateCommand owner;

    RotateRightClickListener(RotateCommand rotateCommand) {
        this.owner = rotateCommand;
    }

    @Override
    public final void onClick(View view) {
        this.owner.editor.imageView.rotateRight();
    }
}
