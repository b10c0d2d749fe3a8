/*
 * When the browser says to work in the background, it sets actionPending, shows an indeterminate
 * wait dialog and cancels adapter loading, leaving BackPressListener to run the pending action on
 * load completion; otherwise the action runs and is reported done at once.
 */
package com.solrodor.android.Components.UI;

import android.app.ProgressDialog;
import android.content.DialogInterface;

final class DeleteConfirmListener implements DialogInterface.OnClickListener
{
    final ImageBrowserBase browser;

    DeleteConfirmListener(ImageBrowserBase browser)
    {
        this.browser = browser;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        if (browser.shouldRunInBackground())
        {
            browser.actionPending = true;
            browser.waitDialog = ProgressDialog.show(browser,
                    browser.getResources().getString(ImageBrowserBase.progressTitle),
                    browser.getResources().getString(ImageBrowserBase.progressMessage), true);
            browser.imageAdapter.clearCache();
        }
        else
        {
            browser.runPendingAction(browser.pendingDeletePath);
            browser.onActionDone();
        }
    }
}
