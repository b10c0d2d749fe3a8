/*
 * Finishes the browser activity whichever dialog button was pressed.
 */
package com.solrodor.android.Components.UI;

import android.content.DialogInterface;

final class FinishClickListener implements android.content.DialogInterface.OnClickListener
{
    final ImageBrowserBase browser;

    FinishClickListener(ImageBrowserBase browser)
    {
        this.browser = browser;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        browser.finish();
    }
}
