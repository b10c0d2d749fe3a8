/*
 * Acts as the version dialog's negative button and opens the text dialog when clicked. It reuses
 * the activity and the full-screen flag captured at construction.
 */
package com.solrodor.android.Components.bitmap;

import android.app.Activity;
import android.content.DialogInterface;

final class ShowTextDialogListener implements DialogInterface.OnClickListener {
  private final Activity activity;

  private final boolean isDialogFullScreen;

  ShowTextDialogListener(Activity activity, boolean isDialogFullScreen) {
    this.activity = activity;
    this.isDialogFullScreen = isDialogFullScreen;
  }

  @Override
  public final void onClick(DialogInterface dlg, int whichButton) {
    DialogHelper.showTextDialog(activity, isDialogFullScreen);
    return;
  }
}
