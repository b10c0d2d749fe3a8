/*
 * Handles the yes button of EditPictureActivity's quit-editing dialog by calling finishWithCancel,
 * whichever button index arrives.
 */
package com.solrodor.android.PhotoManip;

import android.content.DialogInterface;

final class ConfirmExitListener implements DialogInterface.OnClickListener {

    final EditPictureActivity activity;

    ConfirmExitListener(EditPictureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finishWithCancel();
    }

}
