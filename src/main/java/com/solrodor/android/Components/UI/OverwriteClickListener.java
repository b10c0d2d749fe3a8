/*
 * Renames the selected image over an existing file once the overwrite is confirmed.
 */
package com.solrodor.android.Components.UI;

import android.content.DialogInterface;

final class OverwriteClickListener implements DialogInterface.OnClickListener
{
    final ImageBrowserBase browser;
    private final String path;

    OverwriteClickListener(ImageBrowserBase browser, String path)
    {
        this.browser = browser;
        this.path = path;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        browser.performRename(path);
    }
}
