/*
 * Applies a chosen aspect ratio to the crop view, keeping either the current crop width or its
 * current height.
 */
package com.solrodor.android.ImageProcessing;

import android.content.DialogInterface;
import android.graphics.PointF;
import android.graphics.RectF;

final class RatioItemListener implements DialogInterface.OnClickListener {
    final RatioMenuListener owner;

    RatioItemListener(RatioMenuListener lstnr) {
        this.owner = lstnr;
    }

    @Override
    public final void onClick(DialogInterface D, int which) {
        this.owner.owner.selectedRatio = (CropSize) this.owner.owner.ratioOptions.get(which);
        RectF R = this.owner.owner.editor.imageView.getCropRect();
        PointF Pi = new PointF(R.width(), R.height());
        // Pj keeps the width and derives the height; Pk keeps the height and derives the width.
        // For a 400 x 300 crop and ratio 16 : 9, Pj is 400 x 225 and Pk is about 533.3 x 300.
        PointF Pj = new PointF(Pi.x, (Pi.x / ((float) this.owner.owner.selectedRatio.size.x)) * ((float) this.owner.owner.selectedRatio.size.y));
        PointF Pk = new PointF((Pi.y / ((float) this.owner.owner.selectedRatio.size.y)) * ((float) this.owner.owner.selectedRatio.size.x), Pi.y);
        // Use the larger candidate size when it still fits in the bitmap.
        if (Pk.x > Pj.x) {
            if (Pk.x > ((float) this.owner.owner.editor.bitmap.getWidth()) || Pk.y > ((float) this.owner.owner.editor.bitmap.getHeight())) {
                Pk = Pj;
            }
        } else if (!(Pj.x > ((float) this.owner.owner.editor.bitmap.getWidth())) && !(Pj.y > ((float) this.owner.owner.editor.bitmap.getHeight()))) {
            Pk = Pj;
        }
        // The custom flag of the chosen entry is passed along with the size.
        this.owner.owner.editor.imageView.setCropSize(Pk, this.owner.owner.selectedRatio.custom);
        D.dismiss();
    }
}
