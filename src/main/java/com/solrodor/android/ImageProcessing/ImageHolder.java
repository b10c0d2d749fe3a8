/*
 * Plain holder pairing a bitmap and a scale factor with a crop rectangle that starts out null,
 * tied to a CommandCallbacks owner.
 */
package com.solrodor.android.ImageProcessing;

import android.graphics.Bitmap;
import android.graphics.RectF;

public final class ImageHolder {
    final CommandCallbacks owner;
    RectF cropRect;
    Bitmap image;
    float scale;

    public ImageHolder(CommandCallbacks cb, Bitmap img, float scale) {
        this.owner = cb;
        this.image = img;
        this.cropRect = null;
        this.scale = scale;
    }
}
