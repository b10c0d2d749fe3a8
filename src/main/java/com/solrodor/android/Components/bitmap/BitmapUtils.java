/*
 * Decoding and scaling helpers shared by the folder list, the grid, the pager, the editor and the
 * wallpaper tools: bounds-only decodes, power-of-two sample sizes, sampled thumbnail and
 * full-screen loads (turned by FileUtils.getExifRotation), and a resize that only ever shrinks.
 * A failed decode or an OutOfMemoryError gives null.
 */
package com.solrodor.android.Components.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.solrodor.android.Components.images.BitmapCache;

public final class BitmapUtils {

  /**
   * Reads only the size of the file; outWidth and outHeight stay at or below 0 if it cannot be
   * decoded. Never returns null.
   */
  public static BitmapFactory.Options decodeBounds(String path) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(path, options);
    return options;
  }

  /**
   * The smallest power of 2 that brings the decoded pixel count down to maxPixels; 1 when the
   * bounds are unknown.
   */
  public static int computeSampleSize(BitmapFactory.Options options, int maxPixels) {
    int sampleSize = 1;
    if (options.outWidth <= 0 || options.outHeight <= 0) {
      return sampleSize;
    }
    while ((long) (options.outWidth / sampleSize) * (options.outHeight / sampleSize) > maxPixels) {
      sampleSize *= 2;
    }
    return sampleSize;
  }

  /**
   * Bounds of the file plus the smallest power-of-2 inSampleSize that fits maxWidth x maxHeight,
   * ready for a real decode.
   */
  public static BitmapFactory.Options decodeSampled(String path, int maxWidth, int maxHeight) {
    BitmapFactory.Options options = decodeBounds(path);
    int sampleSize = 1;
    if (options.outWidth > 0 && options.outHeight > 0) {
      while (options.outWidth / sampleSize > maxWidth || options.outHeight / sampleSize > maxHeight) {
        sampleSize *= 2;
      }
    }
    options.inSampleSize = sampleSize;
    options.inJustDecodeBounds = false;
    return options;
  }

  /**
   * A thumbnail of the given size: the cache's (MediaStore) thumbnail when it has one, otherwise
   * the file decoded with sampling. With crop the shorter side becomes size and the middle square
   * is kept, otherwise the longer side becomes size.
   */
  public static Bitmap loadCachedBitmap(String path, BitmapCache cache, int size, boolean crop) {
    try {
      Bitmap bitmap = cache.loadBitmap(path);
      if (bitmap == null) {
        BitmapFactory.Options options = decodeBounds(path);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
          return null;
        }
        int side = crop ? Math.min(options.outWidth, options.outHeight)
            : Math.max(options.outWidth, options.outHeight);
        options.inSampleSize = 1;
        while (side / (options.inSampleSize * 2) >= size) {
          options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
          return null;
        }
      }
      int width = bitmap.getWidth();
      int height = bitmap.getHeight();
      int side = crop ? Math.min(width, height) : Math.max(width, height);
      Matrix matrix = new Matrix();
      matrix.setScale((float) size / side, (float) size / side);
      float degrees = FileUtils.getExifRotation(path);
      if (degrees != 0) {
        matrix.postRotate(degrees);
      }
      if (crop) {
        return Bitmap.createBitmap(bitmap, (width - side) / 2, (height - side) / 2, side, side,
            matrix, true);
      }
      return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    } catch (OutOfMemoryError e) {
      return null;
    }
  }

  /**
   * The file decoded down to about the screen size.
   */
  public static Bitmap loadFullscreenBitmap(Context context, String path) {
    try {
      BitmapFactory.Options options = decodeSampled(path, AppUtils.getScreenWidth(context),
          AppUtils.getScreenHeight(context));
      Bitmap bitmap = BitmapFactory.decodeFile(path, options);
      float degrees = FileUtils.getExifRotation(path);
      if (bitmap != null && degrees != 0) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
            true);
      }
      return bitmap;
    } catch (OutOfMemoryError e) {
      return null;
    }
  }

  /**
   * flags[0]: the picture is larger than the wallpaper (twice the short screen side wide, the
   * desired wallpaper size high), so it should be resized. flags[1]: fit it inside that size; it is
   * false when both sides are larger, so the resize keeps the wallpaper covered.
   */
  public static void computeLayoutFlags(int width, int height, Context context, boolean[] flags) {
    boolean wider = width > 2 * AppUtils.getMinScreenDimension(context);
    boolean higher = height > AppUtils.getWallpaperDesiredSize(context);
    flags[0] = wider || higher;
    flags[1] = !(wider && higher);
  }

  /**
   * Shrinks, never enlarges, toward boxWidth x boxHeight. With keepAspect both sides use one
   * factor: the smaller ratio with fitInside, the larger one otherwise. Returns bitmap itself when
   * no shrink is needed, and null when memory runs out.
   */
  public static Bitmap resizeBitmap(Bitmap bitmap, int boxWidth, int boxHeight, boolean keepAspect,
      boolean fitInside, boolean filter) {
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();
    float scaleX = (float) boxWidth / width;
    float scaleY = (float) boxHeight / height;
    if (keepAspect) {
      scaleX = fitInside ? Math.min(scaleX, scaleY) : Math.max(scaleX, scaleY);
      scaleY = scaleX;
    }
    if (scaleX >= 1 && scaleY >= 1) {
      return bitmap;
    }
    int newWidth = Math.max(1, Math.round(width * Math.min(scaleX, 1)));
    int newHeight = Math.max(1, Math.round(height * Math.min(scaleY, 1)));
    try {
      return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, filter);
    } catch (OutOfMemoryError e) {
      return null;
    }
  }
}
