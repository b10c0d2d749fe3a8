/*
 * Runs when the image loader has finished: it closes any loading dialog, then shows the images, or
 * for a null or empty list resets the loader and shows a message dialog styled by the dark-theme
 * setting.
 */
package com.solrodor.android.Components.UI;

import android.os.Handler;
import android.os.Message;

import com.solrodor.android.Components.Objects.SettingsBase;
import com.solrodor.android.Components.bitmap.DialogHelper;

import java.util.List;

final class ListReadyHandler extends Handler
{
    final ImageBrowserBase browser;

    ListReadyHandler(ImageBrowserBase browser)
    {
        this.browser = browser;
    }
    
    @Override
    public final void handleMessage(Message msg)
    {
        if (browser.loadingDialog != null)
        {
            browser.loadingDialog.dismiss();
            // Cleared so later checks see no open loading dialog.
            browser.loadingDialog = null;
        }

        List list = browser.app.getImages();
        
        if (list == null || list.size() == 0)
        {
            browser.app.getSortSettings();
            DialogHelper.showMessageDialog(browser, SettingsBase.isDarkTheme());
        }
        else
        {
            browser.showImages();
        }
    }
}
