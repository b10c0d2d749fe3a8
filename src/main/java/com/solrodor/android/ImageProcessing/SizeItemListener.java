/*
 * Handles a pick in the size menu. Position 0 passes the command to the activity's applyOperation. Any
 * other position stores that ImageSize as selectedSize and sets the crop to its exact pixel size,
 * not marked custom. The dialog closes either way.
 */
package com.solrodor.android.ImageProcessing;

import android.content.DialogInterface;
import android.graphics.PointF;

final class SizeItemListener implements DialogInterface.OnClickListener {
    final SizeMenuListener owner;

    SizeItemListener(SizeMenuListener lstnr) {
        this.owner = lstnr;
    }

    @Override
    public final void onClick(DialogInterface D, int which) {
        if (which != 0) {
            this.owner.owner.selectedSize = (com.solrodor.android.Components.Objects.ImageSize) this.owner.owner.sizeOptions.get(which);
            PointF pf = new PointF((float) this.owner.owner.selectedSize.size.x, (float) this.owner.owner.selectedSize.size.y);
            this.owner.owner.editor.imageView.setCropSize(pf, false);
        } else {
            this.owner.owner.editor.activity.applyOperation(this.owner.owner);
        }
        D.dismiss();
    }
}
