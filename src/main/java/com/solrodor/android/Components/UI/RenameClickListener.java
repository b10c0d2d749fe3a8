/*
 * Builds a full path in the prefix folder from the typed name, adding the png extension when
 * missing, then asks to confirm an overwrite if a regular file already exists there, or renames
 * directly.
 */
package com.solrodor.android.Components.UI;

import android.content.DialogInterface;
import android.widget.EditText;

import com.solrodor.android.Components.bitmap.FileUtils;

final class RenameClickListener implements DialogInterface.OnClickListener
{
    final ImageBrowserBase browser;
    private final EditText input;
    private final String prefix;

    RenameClickListener(ImageBrowserBase browser, final EditText input, String prefix)
    {
        this.browser = browser;
        this.input = input;
        this.prefix = prefix;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton)
    {
        String path = input.getText().toString();

        if (!FileUtils.isPngFile(path))
        {
            path = path + FileUtils.pngExtension;
        }

        // E.g. input "photo" becomes prefix, separator, "photo", then the png extension.
        path = prefix + FileUtils.separator + path;

        if (FileUtils.isRegularFile(path))
        {
            browser.confirmOverwrite(path);
        }
        else
        {
            browser.performRename(path);
        }
    }
}
