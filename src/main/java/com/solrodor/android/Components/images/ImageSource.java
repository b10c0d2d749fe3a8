/*
 * Exposes a Bitmap together with a flag telling whether a border is drawn.
 */
package com.solrodor.android.Components.images;

import android.graphics.Bitmap;

public interface ImageSource {
  Bitmap getBitmap();

  boolean isDrawBorder();
}
