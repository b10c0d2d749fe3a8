/*
 * Handles the no button of the quit-editing dialog. It does nothing, so the dialog closes and
 * editing continues.
 */
package com.solrodor.android.PhotoManip;

import android.content.DialogInterface;

final class CancelExitListener implements DialogInterface.OnClickListener {

    final EditPictureActivity activity;

    CancelExitListener(EditPictureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // do nothing.
    }

}
