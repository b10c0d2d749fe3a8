/*
 * Load-complete callback with three outcomes: after a back press it clears navigation state and
 * shows folder 0; with no pending action it only closes the wait dialog; otherwise it closes the
 * wait dialog, reloads the visible rows, runs the pending action and reports it done.
 */
package com.solrodor.android.Components.UI;

import com.solrodor.android.Components.Objects.LoadCallback;

final class BackPressListener implements LoadCallback
{
    final ImageBrowserBase browser;

    BackPressListener(ImageBrowserBase browser)
    {
        this.browser = browser;
    }

    @Override
    public final void onLoadComplete()
    {
        if (browser.backPressed)
        {
            browser.clearNavigationState();
            browser.showFolder(0);
        }
        else if (!browser.actionPending || browser.pendingDeletePath == null)
        {
            if (browser.waitDialog != null)
            {
                browser.waitDialog.dismiss();
                browser.waitDialog = null;
            }
        }
        else
        {
            if (browser.waitDialog != null)
            {
                browser.waitDialog.dismiss();
                browser.waitDialog = null;
                // The visible range is reloaded only when a wait dialog was open.
                browser.imageAdapter.prefetchRange(browser.gridView.getFirstVisiblePosition(), browser.gridView.getLastVisiblePosition());
            }

            // Cleared before the action runs, so the action sees no pending flag.
            browser.actionPending = false;
            browser.runPendingAction(browser.pendingDeletePath);
            browser.onActionDone();
        }
    }
}
