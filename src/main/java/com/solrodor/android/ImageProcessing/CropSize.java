/*
 * Menu entry for an aspect ratio. It holds the ratio as a Point and a custom flag that
 * RatioItemListener passes on to setCropSize.
 */
package com.solrodor.android.ImageProcessing;

import android.graphics.Point;

public final class CropSize {
    boolean custom;
    String label;
    final ImageCommand owner;
    Point size;

    public CropSize(ImageCommand cmd, Point size) {
        this.owner = cmd;
        this.custom = false;
        this.label = "";
        this.size = size;
    }

    public CropSize(ImageCommand cmd, Point size, String label) {
        this.owner = cmd;
        this.custom = false;
        this.label = "";
        this.size = size;
        this.custom = true;
        this.label = label;
    }

    /**
     * Renders "x : y" and appends the label only for custom entries, so 4 by 3 with label L prints
     * "4 : 3L".
     */
    @Override
    public final String toString() {
        String r = new StringBuilder(String.valueOf(Integer.toString(this.size.x))).append(" : ").append(Integer.toString(this.size.y)).toString();
        if (this.custom) {
            return String.valueOf(r) + this.label;
        }
        return r;
    }
}
