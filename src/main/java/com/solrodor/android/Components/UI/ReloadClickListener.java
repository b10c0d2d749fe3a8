/*
 * Clears the image list and reloads it, passing true to loadImages.
 */
package com.solrodor.android.Components.UI;

import android.content.DialogInterface;

final class ReloadClickListener implements DialogInterface.OnClickListener
{
    final ImageBrowserBase browser;

    ReloadClickListener(ImageBrowserBase browser)
    {
        this.browser = browser;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id)
    {
        browser.clearImages();
        browser.loadImages(true);
    }
}
