/*
 * Queues every image from the cursor to the end and sets MODE_DELETE_ALL. Without background mode
 * the browser is told at once; otherwise the batch task receives the queue and runs on a new
 * thread, reporting through DeleteHandler.
 */
package com.solrodor.android.Components.UI;

import android.view.View;

import java.util.ArrayList;

final class DeleteAllClickListener implements View.OnClickListener
{
    final BrowserHandler owner;
    
    DeleteAllClickListener(BrowserHandler owner)
    {
        this.owner = owner;
    }

    @Override
    @SuppressWarnings("synthetic-access")
    public final void onClick(View view)
    {
        owner._deleting = true;
        owner._deleteQueue = new ArrayList();
        owner._mode = BrowserHandler.MODE_DELETE_ALL;

        // Cursor 2 of 5 queues images 2, 3 and 4; images already passed are left out.
        for (int index = owner._index; index < owner._images.size(); index++)
        {
            owner._deleteQueue.add((String)owner._images.get(index));
        }

        if (!owner._useBackground)
        {
            owner._browser.onDialogResult(owner._dialogId, BrowserHandler.MODE_DELETE_ALL);
        }
        else
        {
            // One-based, e.g. cursor 2 of 5 shows "(3/5)".
            String counter = "(" + Integer.toString(owner._index + 1) + "/" + Integer.toString(owner._images.size()) + ")";
            owner._counterText.setText(owner._batchTask.getMessage(owner._browser.getApplicationContext()) + " " + counter);
            owner._startButton.setEnabled(false);
            owner._cancelButton.setEnabled(true);
            owner._skipButton.setEnabled(false);
            owner._deleteAllButton.setEnabled(false);
            owner._busyBar.setVisibility(View.VISIBLE);
            // The task is given the same list object held in _deleteQueue.
            owner._batchTask.setPaths(owner._deleteQueue);
            new Thread(owner._batchTask).start();
        }
    }
}
