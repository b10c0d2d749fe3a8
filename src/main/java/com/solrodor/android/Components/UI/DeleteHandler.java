/*
 * Receives batch progress on the UI thread: each item message moves the cursor and refreshes
 * progress and counter while the busy state stays on, and MSG_ALL_DONE reports MODE_START to the
 * browser and clears the deleting flag.
 */
package com.solrodor.android.Components.UI;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class DeleteHandler extends Handler
{
    final BrowserHandler owner;

    DeleteHandler(BrowserHandler owner)
    {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        // Runs for every message, MSG_ALL_DONE included, so the cursor counts messages rather than
        // confirmed deletions.
        owner._index += 1;

        if (msg.what == BrowserHandler.MSG_ALL_DONE)
        {
            owner._browser.onDialogResult(owner._dialogId, BrowserHandler.MODE_START);
            owner._deleting = false;
        }
        else
        {
            // Same view and button state that DeleteAllClickListener sets when the batch starts.
            owner._imageView.setVisibility(View.INVISIBLE);
            owner._busyBar.setVisibility(View.VISIBLE);
            owner._startButton.setEnabled(false);
            owner._cancelButton.setEnabled(true);
            owner._skipButton.setEnabled(false);
            owner._deleteAllButton.setEnabled(false);

            // Same rounding as showCurrentImage, e.g. cursor 3 of 4 shows 75.
            float progress = (float)((float)owner._index / owner._images.size() * 100.0);
            owner._progressBar.setProgress((int)(progress + 0.5));
            String counter = "(" + Integer.toString(owner._index + 1) + "/" + Integer.toString(owner._images.size()) + ")";
            owner._counterText.setText(owner._batchTask.getMessage(owner._browser.getApplicationContext()) + " " + counter);
        }
    }
}
