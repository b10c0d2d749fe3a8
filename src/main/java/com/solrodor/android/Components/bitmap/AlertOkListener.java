/*
 * Handles OK in the message dialog by doing nothing; AlertDialog dismisses itself after any button
 * click.
 */
package com.solrodor.android.Components.bitmap;

import android.content.DialogInterface;

final class AlertOkListener implements DialogInterface.OnClickListener {
  @Override
  public final void onClick(DialogInterface dlg, int whichButton) {
    return;
  }
}
