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
    public final void onClick(DialogInterface dialog, int which) {
        this.owner.owner.selectedRatio = (CropSize) this.owner.owner.ratioOptions.get(which);
        RectF crop = this.owner.owner.editor.imageView.getCropRect();
        PointF current = new PointF(crop.width(), crop.height());
        // widthKept keeps the width and derives the height; chosen keeps the height and derives
        // the width. For a 400 x 300 crop and ratio 16 : 9, widthKept is 400 x 225 and chosen is
        // about 533.3 x 300.
        PointF widthKept = new PointF(current.x, (current.x / ((float) this.owner.owner.selectedRatio.size.x)) * ((float) this.owner.owner.selectedRatio.size.y));
        PointF chosen = new PointF((current.y / ((float) this.owner.owner.selectedRatio.size.y)) * ((float) this.owner.owner.selectedRatio.size.x), current.y);
        // Use the larger candidate size when it still fits in the bitmap.
        if (chosen.x > widthKept.x) {
            if (chosen.x > ((float) this.owner.owner.editor.bitmap.getWidth()) || chosen.y > ((float) this.owner.owner.editor.bitmap.getHeight())) {
                chosen = widthKept;
            }
        } else if (!(widthKept.x > ((float) this.owner.owner.editor.bitmap.getWidth())) && !(widthKept.y > ((float) this.owner.owner.editor.bitmap.getHeight()))) {
            chosen = widthKept;
        }
        // The custom flag of the chosen entry is passed along with the size.
        this.owner.owner.editor.imageView.setCropSize(chosen, this.owner.owner.selectedRatio.custom);
        dialog.dismiss();
    }
}
