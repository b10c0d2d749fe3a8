/*
 * Receives the Uri posted by SaveImageTask and closes any progress dialog. It then either passes
 * the Uri to the owner's saved-image handling or, when returnToCaller is set, finishes the
 * activity with it. The Uri is null if saving failed.
 */
package com.solrodor.android.ImageProcessing;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;

final class UriReadyHandler extends Handler {
    final CommandCallbacks owner;

    UriReadyHandler(CommandCallbacks cb) {
        this.owner = cb;
    }

    @Override
    public final void handleMessage(Message M) {
        if (this.owner.progressDialog != null) {
            if (this.owner.progressDialog.isShowing()) {
                this.owner.progressDialog.dismiss();
            }
            CommandCallbacks.clearProgressDialog(this.owner);
        }
        Uri U = (Uri) M.obj;
        if (!this.owner.returnToCaller) {
            CommandCallbacks.handleSavedImage(this.owner, U);
        } else {
            this.owner.state.activity.finishWithUri(U);
        }
    }
}
