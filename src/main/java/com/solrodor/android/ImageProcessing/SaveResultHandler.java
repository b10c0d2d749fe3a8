/*
 * Handles SaveFileRunnable's single message. what 0 means failure and goes to finishWithError. Any
 * other value returns RESULT_OK carrying the save flag and the temporary PNG path, then closes the
 * activity.
 */
package com.solrodor.android.ImageProcessing;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

final class SaveResultHandler extends Handler {
    final SaveToFileTool owner;

    SaveResultHandler(SaveToFileTool saveToFileTool) {
        this.owner = saveToFileTool;
    }

    @Override
    public final void handleMessage(Message message) {
        // The dialog is dismissed on both outcomes and nulled so it cannot be dismissed twice.
        if (this.owner.progressDialog != null) {
            this.owner.progressDialog.dismiss();
            this.owner.progressDialog = null;
        }
        if (message.what == 0) {
            this.owner.callbacks.finishWithError();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(CommandCallbacks.saveFileKey, true);
        intent.putExtra(CommandCallbacks.fileNameKey, this.owner.callbacks.tempPngPath);
        this.owner.editor.activity.setResult(Activity.RESULT_OK, intent);
        this.owner.editor.activity.finish();
    }
}
