/*
 * On a message, releases the owner's image, clears its pendingUri flag and then refreshes
 * the editor, in that order.
 */
package com.solrodor.android.ImageProcessing;

import android.os.Handler;
import android.os.Message;

final class ResetHandler extends Handler {
    final CommandCallbacks owner;

    ResetHandler(CommandCallbacks cb) {
        this.owner = cb;
    }

    @Override
    public final void handleMessage(Message message) {
        this.owner.releaseImage();
        this.owner.pendingUri = false;
        this.owner.loadImageAsync();
    }
}
