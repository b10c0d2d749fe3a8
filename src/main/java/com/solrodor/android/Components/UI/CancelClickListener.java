/*
 * During a batch only the task's cancel flag is set, and the dialog stays open until MSG_ALL_DONE
 * reaches DeleteHandler; otherwise MODE_CANCEL goes to the browser at once.
 */
package com.solrodor.android.Components.UI;

import android.view.View;

final class CancelClickListener implements View.OnClickListener
{
    final BrowserHandler owner;

    CancelClickListener(BrowserHandler owner)
    {
        this.owner = owner;
    }
    
    @Override
    @SuppressWarnings("synthetic-access")
    public final void onClick(View view)
    {
        // Set before branching, so the mode reads MODE_CANCEL even though a stopped batch ends
        // with MODE_START.
        owner._mode = BrowserHandler.MODE_CANCEL;

        if (owner._deleting)
        {
            if (owner._batchTask != null)
            {
                owner._batchTask.cancel();
            }
        }
        else
        {
            owner._browser.onDialogResult(owner._dialogId, BrowserHandler.MODE_CANCEL);
        }
    }
}
