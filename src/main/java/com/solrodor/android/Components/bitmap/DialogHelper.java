/*
 * Builds and shows three AlertDialogs whose text, layouts and icons all come from resource ids
 * held in public static fields. The app must assign those fields before calling any show method.
 * The version dialog's negative button opens the text dialog through ShowTextDialogListener and
 * passes on the same full-screen choice. Every dialog gets its window flags from
 * AppUtils.setDialogFullscreen before it is shown.
 */
package com.solrodor.android.Components.bitmap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public final class DialogHelper {
  /**
   * Each id starts at 0 and is shared by the whole process; the show methods read them at call
   * time, so changing one affects every later dialog.
   */
  public static int messageId = 0;

  public static int helpTitleId = 0;

  public static int helpMessageId = 0;

  public static int resolutionLabelId = 0;

  public static int aboutTitleId = 0;

  public static int titleFormatId = 0;

  public static int titleId = 0;

  public static int changeLogButtonId = 0;

  public static int aboutLayoutId = 0;

  public static int versionLayoutId = 0;

  public static int textLayoutId = 0;

  public static int aboutViewId = 0;

  public static int textRootViewId = 0;

  public static int versionRootViewId = 0;

  public static int aboutIconId = 0;

  public static int aboutExtraId = 0;

  public static int aboutExtraViewId = 0;

  public static int textViewId = 0;

  public static int iconId = 0;

  public static int rawTextResourceId = 0;

  /**
   * A format with one %s for the file size in KB.
   */
  public static int fileSizeFormat = 0;

  /**
   * Reads the resource line by line and ends every line with a newline, so the result always ends
   * in one; returns null if reading fails.
   */
  private static String readRawResource(Context context, int resourceId) {
    BufferedReader bufferedreader = new BufferedReader(
        new InputStreamReader(context.getResources().openRawResource(resourceId)));
    StringBuilder text = new StringBuilder();
    try {
      String line;
      while ((line = bufferedreader.readLine()) != null) {
        text.append(line);
        text.append('\n');
      }
    } catch (IOException e) {
      return null;
    } finally {
      try {
        bufferedreader.close();
      } catch (IOException e) {
      }
    }
    return text.toString();
  }

  public static void showMessageDialog(Activity activity, boolean isDialogFullScreen) {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    // Not cancelable, so the back key does not close it and the user must press OK.
    builder.setCancelable(false);
    builder.setTitle(android.R.string.dialog_alert_title);
    builder.setMessage(messageId);
    builder.setPositiveButton(android.R.string.ok, new AlertOkListener());
    AlertDialog alert = builder.create();
    AppUtils.setDialogFullscreen(alert, isDialogFullScreen);
    alert.show();
  }

  public static void showVersionDialog(Activity activity, boolean isDialogFullScreen) {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    View layout = activity.getLayoutInflater().inflate(DialogHelper.versionLayoutId,
        (ViewGroup) activity.findViewById(DialogHelper.versionRootViewId));
    // titleFormatId must be a format string taking two arguments: first the app title, then the
    // version name, which AppUtils gives as "0.0" if it cannot be read.
    builder.setTitle(activity.getResources().getString(DialogHelper.titleFormatId,
        activity.getResources().getString(DialogHelper.titleId),
        AppUtils.getVersionName(activity)));
    builder.setView(layout);
    builder.setIcon(iconId);
    builder.setPositiveButton(android.R.string.ok, new VersionOkListener());
    // The negative button, labelled by changeLogButtonId, closes this dialog and opens the text
    // dialog with the same full-screen setting.
    builder.setNegativeButton(changeLogButtonId, new ShowTextDialogListener(activity,
        isDialogFullScreen));
    AlertDialog alert = builder.create();
    AppUtils.setDialogFullscreen(alert, isDialogFullScreen);
    alert.show();
  }

  public static void showTextDialog(Activity activity, boolean isDialogFullScreen) {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setTitle(titleId);
    View layout = activity.getLayoutInflater().inflate(textLayoutId,
        (ViewGroup) activity.findViewById(textRootViewId));
    builder.setView(layout);
    builder.setIcon(iconId);
    TextView textView = (TextView) layout.findViewById(textViewId);
    // The text is read through the application context, and a null result from a failed read is
    // passed straight to setText.
    textView.setText(readRawResource(activity.getApplicationContext(), rawTextResourceId));
    builder.setPositiveButton(android.R.string.ok, new TextOkListener());
    AlertDialog alert = builder.create();
    AppUtils.setDialogFullscreen(alert, isDialogFullScreen);
    alert.show();
  }
}
