/*
 * Receives a delete outcome as a Boolean in msg.obj, closes the delete dialog, then shows a
 * failure toast or calls onDeleteFinished.
 */
package com.solrodor.android.Components.UI;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class DeleteResultHandler extends Handler
{
    final ImageBrowserBase browser;

    DeleteResultHandler(ImageBrowserBase browser)
    {
        this.browser = browser;
    }
    
    @Override
    public final void handleMessage(Message msg)
    {
        if (browser.deleteDialog != null)
        {
            browser.deleteDialog.dismiss();
            browser.clearDeleteDialog();
        }

        // Senders must put a Boolean in obj.
        boolean deleteOK = ((Boolean)msg.obj).booleanValue();

        if (!deleteOK)
        {
            Toast.makeText(browser, ImageBrowserBase.DELETE_FAILED_TEXT, Toast.LENGTH_SHORT).show();
            return;
        }
        else
        {
            browser.onDeleteFinished();
        }
    }
}
