/*
 * Loads bitmaps by string key, and lets callers cancel loading or ask whether it is still in
 * progress.
 */
package com.solrodor.android.Components.images;

import android.graphics.Bitmap;

public interface BitmapCache {
  Bitmap loadBitmap(String key);

  void cancel();

  boolean isLoading();
}
