/*
 * Disables every action and shows the busy bar. In background mode it points the single-file task
 * at the current image and runs it on a new thread, whose result returns through ProgressHandler;
 * otherwise it reports MODE_START to the browser directly.
 */
package com.solrodor.android.Components.UI;

import android.view.View;

final class StartClickListener implements View.OnClickListener
{
    final BrowserHandler owner;

    StartClickListener(BrowserHandler owner)
    {
        this.owner = owner;
    }

    @Override
    @SuppressWarnings("synthetic-access")
    public final void onClick(View view)
    {
        owner._startButton.setEnabled(false);
        owner._cancelButton.setEnabled(false);
        owner._skipButton.setEnabled(false);
        owner._deleteAllButton.setEnabled(false);
        owner._busyBar.setVisibility(View.VISIBLE);
        owner._mode = BrowserHandler.MODE_START;

        if (owner._useBackground)
        {
            // Needs setSingleTask to have been called and the cursor to be below the list size.
            owner._singleTask.setPath((String)owner._images.get(owner._index));
            new Thread(owner._singleTask).start();
        }
        else
        {
            owner._browser.onDialogResult(owner._dialogId, BrowserHandler.MODE_START);
        }
    }
}
