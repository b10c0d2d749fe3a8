package com.solrodor.android.PhotoManip;

import android.os.Handler;
import android.os.Message;

import com.solrodor.android.Components.Objects.SettingsBase;
import com.solrodor.android.Components.bitmap.DialogHelper;

import java.util.List;

final class PhotoLoadHandler extends Handler {
    final PhotoLauncher launcher;

    PhotoLoadHandler(PhotoLauncher paramPhotoLauncher) {
        this.launcher = paramPhotoLauncher;
    }

    @Override
    public final void handleMessage(Message paramMessage) {
        if (this.launcher.progressDialog != null) {
            this.launcher.progressDialog.dismiss();
            this.launcher.progressDialog = null;
        }
        List localList = this.launcher.app.getImages();
        if ((localList == null) || (localList.size() == 0)) {
            PhotoLauncher localPhotoLauncher = this.launcher;
            this.launcher.app.getSortSettings();
            DialogHelper.showMessageDialog(localPhotoLauncher, SettingsBase.isDarkTheme());
            return;
        }
        this.launcher.launchFolderBrowser();
    }
}
