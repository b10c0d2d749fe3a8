/*
 * Closes the active tool when a crop finishes. It turns editing mode off, then deactivates,
 * reactivates and clears the current tool if there is one, and finally tells the owner that the
 * tool closed.
 */
package com.solrodor.android.ImageProcessing;

import android.os.Handler;
import android.os.Message;

final class CropFinishHandler extends Handler {
    final CommandCallbacks owner;

    CropFinishHandler(CommandCallbacks cb) {
        this.owner = cb;
    }

    @Override
    public final void handleMessage(Message message) {
        this.owner.setEditing(false);
        if (this.owner.currentTool != null) {
            this.owner.currentTool.onDeactivate();
            this.owner.currentTool.onActivate();
            this.owner.currentTool = null;
        }
        this.owner.toolActive = false;
    }
}
