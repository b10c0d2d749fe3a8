/*
 * Click handler that turns the owning rotate command's preview to the left; the bitmap changes
 * only when RotateCommand.apply runs.
 */
package com.solrodor.android.ImageProcessing;

import android.view.View;

final class RotateLeftClickListener implements View.OnClickListener {
    final RotateCommand owner;

    RotateLeftClickListener(RotateCommand rotateCommand) {
        this.owner = rotateCommand;
    }

    @Override
    public final void onClick(View view) {
        this.owner.editor.imageView.rotateLeft();
    }
}
