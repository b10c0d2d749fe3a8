/*
 * Handler that, on any message, dismisses the launcher's progress dialog if one is open. It then
 * shows a message dialog in the current theme when the app has no images, or opens the folder
 * browser otherwise.
 */
package com.solrodor.android.PhotoManip;

import android.os.Handler;
import android.os.Message;

import com.solrodor.android.Components.Objects.SettingsBase;
import com.solrodor.android.Components.bitmap.DialogHelper;

import java.util.List;

final class PhotoLoadHandler extends Handler {
    final PhotoLauncher launcher;

    PhotoLoadHandler(PhotoLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void handleMessage(Message message) {
        if (this.launcher.progressDialog != null) {
            this.launcher.progressDialog.dismiss();
            // Clearing the field lets the null check skip the dismiss on a later message.
            this.launcher.progressDialog = null;
        }
        List images = this.launcher.app.getImages();
        // A null list and an empty list are both treated as no images.
        if ((images == null) || (images.size() == 0)) {
            DialogHelper.showMessageDialog(this.launcher, SettingsBase.isDarkTheme());
            return;
        }
        this.launcher.launchFolderBrowser();
    }
}
