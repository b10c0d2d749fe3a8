/*
 * Receives the Uri posted by SaveImageTask and closes any progress dialog. It then either passes
 * the Uri to the activity's loadImage or, when the media store is not used, finishes the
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
    public final void handleMessage(Message message) {
        if (this.owner.progressDialog != null) {
            if (this.owner.progressDialog.isShowing()) {
                this.owner.progressDialog.dismiss();
            }
            this.owner.dismissProgress();
        }
        Uri uri = (Uri) message.obj;
        if (this.owner.useMediaStore) {
            this.owner.state.activity.loadImage(uri);
        } else {
            this.owner.finishWithUri(uri);
        }
    }
}
