/*
 * Runs after a folder listing loads: closes the loading dialog, sets folder info and title from
 * currentPath, attaches the adapter, calls onListLoaded and applies any pending selection. A
 * non-zero what is read as a string resource id to show as a short toast.
 */
package com.solrodor.android.Components.UI;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class AdapterRefreshHandler extends Handler
{
    final ImageBrowserBase browser;
    
    AdapterRefreshHandler(ImageBrowserBase browser)
    {
        this.browser = browser;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        if (browser.loadingDialog != null)
        {
            browser.loadingDialog.dismiss();
            browser.loadingDialog = null;
        }

        browser.folderInfo.setPath(browser.currentPath);
        browser.setTitle(browser.folderInfo.getTitle());
        browser.gridView.setAdapter(browser.imageAdapter);
        browser.onListLoaded();

        // -1 marks no pending selection; reset after use so it is applied once.
        if (browser.pendingSelection != -1)
        {
            browser.gridView.setSelection(browser.pendingSelection);
            browser.pendingSelection = -1;
        }

        // 0 means no message; an unknown resource id or empty text shows nothing.
        if (msg.what != 0)
        {
            String alertText = "";

            try
            {
                alertText = browser.getResources().getString(msg.what);
            }
            catch (Resources.NotFoundException notFound)
            {
                return;
            }

            if (alertText != null && alertText.length() != 0)
            {
                Toast.makeText(browser, alertText, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
