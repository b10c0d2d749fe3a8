/*
 * Static helpers for full-screen window flags, package version lookup, screen metrics and the
 * sizes derived from them, stream reading and a media-mounted broadcast. Every screen query calls
 * getDisplayMetrics afresh. Grid and thumbnail sizes use fixed values for three short-side widths;
 * for any other width they split the short side into three or four columns, depending on the
 * physical diagonal. Version lookups share getPackageInfo, which turns any failure into null so
 * callers can fall back to defaults.
 */
package com.solrodor.android.Components.bitmap;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

public final class AppUtils {
  /**
   * These copies are separate from the same-named fields in FileUtils, so changing one does not
   * change the other.
   */
  public static String separator = "/";

  public static String pngExtension = ".png";

  public static double epsilon = 0.000001;

  /**
   * Every line, the last one too, gets a trailing newline. A read or close failure returns null,
   * and the stream is always closed, so callers cannot reuse it afterwards.
   */
  public static String readAllText(InputStream inputStream) {
    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream), 8192);
    StringBuilder stringBuilder = new StringBuilder();
    String line = null;
    try {
      while ((line = bufferedReader.readLine()) != null) {
        stringBuilder.append(line + "\n");
      }
    } catch (IOException e) {
      return null;
    } finally {
      try {
        inputStream.close();
      } catch (IOException e) {
        return null;
      }
    }
    return stringBuilder.toString();
  }

  /**
   * Adding one flag and clearing the opposite one means FLAG_FULLSCREEN and
   * FLAG_FORCE_NOT_FULLSCREEN are never left set together.
   */
  public static void setActivityFullscreen(Activity activity, boolean isFullScreen) {
    if (isFullScreen) {
      activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    } else {
      activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
      activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
  }

  /**
   * Applies the same flag pairing to a dialog's own window; DialogHelper calls it between create
   * and show.
   */
  public static void setDialogFullscreen(Dialog dialog, boolean isDialogFullScreen) {
    if (isDialogFullScreen) {
      dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    } else {
      dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
      dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
  }

  public static void broadcastMediaMounted(Context context) {
    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
        + Environment.getExternalStorageDirectory())));
  }

  /**
   * Matches both language and country exactly, so Traditional Chinese or a bare Chinese locale
   * returns false.
   */
  public static boolean isSimplifiedChinese() {
    return Locale.getDefault().equals(Locale.SIMPLIFIED_CHINESE);
  }

  /**
   * Returns -1 when the package info cannot be read, just as getVersionName returns "0.0" in that
   * case.
   */
  public static int getVersionCode(Context context) {
    PackageInfo packageInfo = getPackageInfo(context);
    return packageInfo == null ? -1 : packageInfo.versionCode;
  }

  public static String getVersionName(Context context) {
    PackageInfo packageInfo = getPackageInfo(context);
    return packageInfo == null ? "0.0" : packageInfo.versionName;
  }

  public static DisplayMetrics getDisplayMetrics(Context context) {
    DisplayMetrics displayMetrics = new DisplayMetrics();
    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    wm.getDefaultDisplay().getMetrics(displayMetrics);
    return displayMetrics;
  }

  /**
   * Example: a 720 pixel short side on a 5 inch screen gives 720/3-10 = 230, and on a 6 inch
   * screen 720/4-10 = 170. Short sides of exactly 240, 320 and 480 skip the diagonal check.
   */
  public static int getGridItemSize(Context context) {
    int minDimension = getMinScreenDimension(context);
    if (minDimension == 240)
      return 100;
    if (minDimension == 320)
      return 120;
    if (minDimension == 480)
      return 150;
    // screens larger than 5.5 inches fit four items per row, others three
    return (getScreenDiagonalInches(context) > 5.5
            ? (minDimension / 4 - 10)
            : (minDimension / 3 - 10));
  }

  public static int getScreenWidth(Context context) {
    return getDisplayMetrics(context).widthPixels;
  }

  public static int getScreenHeight(Context context) {
    return getDisplayMetrics(context).heightPixels;
  }

  public static int getMaxScreenDimension(Context context) {
    DisplayMetrics displayMetrics = getDisplayMetrics(context);
    return displayMetrics.heightPixels > displayMetrics.widthPixels ? displayMetrics.heightPixels
            : displayMetrics.widthPixels;
  }

  /**
   * Returns the larger of the wallpaper manager's desired minimum height and the longer screen
   * side, or only the longer side if no manager is returned.
   */
  public static int getWallpaperDesiredSize(Context context) {
    WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
    if (wallpaperManager == null) {
      return getMaxScreenDimension(context);
    } else {
      return Math.max(wallpaperManager.getDesiredMinimumHeight(), getMaxScreenDimension(context));
    }
  }

  public static int getMinScreenDimension(Context context) {
    DisplayMetrics displayMetrics = getDisplayMetrics(context);
    return displayMetrics.heightPixels < displayMetrics.widthPixels ? displayMetrics.heightPixels
            : displayMetrics.widthPixels;
  }

  public static int getDensityDpi(Context context) {
    return getDisplayMetrics(context).densityDpi;
  }

  /**
   * Any exception during lookup, an unknown package name among them, is swallowed and yields null.
   */
  private static PackageInfo getPackageInfo(Context context) {
    PackageInfo packageInfo = null;
    try {
      packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    } catch (Exception e) {
    }
    return packageInfo;
  }

  /**
   * Converts each side to inches with that axis's own dpi, then applies Pythagoras: 720 by 1280
   * pixels at 320 dpi gives sqrt(2.25*2.25 + 4*4), about 4.59.
   */
  private static double getScreenDiagonalInches(Context context) {
    DisplayMetrics displayMetrics = getDisplayMetrics(context);
    int w = displayMetrics.widthPixels;
    int h = displayMetrics.heightPixels;
    float dpiX = displayMetrics.xdpi;
    float dpiY = displayMetrics.ydpi;
    return Math.sqrt(Math.pow(w / dpiX, 2) + Math.pow(h / dpiY, 2));
  }

  /**
   * Follows the same rule as getGridItemSize with other fixed sizes: 110 for a 240 short side and
   * 150 for both 320 and 480. Example: a 1080 short side on a 6 inch screen gives 1080/4-10 = 260.
   */
  public static int getThumbnailSize(Context context) {
    int minDimension = getMinScreenDimension(context);
    if (minDimension == 240)
      return 110;
    if (minDimension == 320)
      return 150;
    if (minDimension == 480)
      return 150;
    return (getScreenDiagonalInches(context) > 5.5 ? (minDimension / 4 - 10)
            : (minDimension / 3 - 10));
  }
}
