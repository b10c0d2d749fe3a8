/*
 * Handles OK in the version dialog by doing nothing; AlertDialog dismisses itself after the click.
 */
package com.solrodor.android.Components.bitmap;

import android.content.DialogInterface;

final class VersionOkListener implements DialogInterface.OnClickListener {
  @Override
  public final void onClick(DialogInterface dlg, int whichButton) {
    return;
  }
}
