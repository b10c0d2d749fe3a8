/*
 * Exposes a Bitmap together with a flag telling whether it is ready.
 */
package com.solrodor.android.Components.images;

import android.graphics.Bitmap;

public interface ImageSource {
  Bitmap getBitmap();

  boolean isReady();
}
