/*
 * Click handler that turns the owning rotate command's preview to the left; the bitmap changes
 * only when AlignResources.apply runs.
 */
package com.solrodor.android.ImageProcessing;

import android.view.View;

final class RotateLeftClickListener implements View.OnClickListener {
    final AlignResources owner;

    RotateLeftClickListener(AlignResources alignResources) {
        this.owner = alignResources;
    }

    @Override
    public final void onClick(View view) {
        this.owner.editor.imageView.rotateLeft();
    }
}
