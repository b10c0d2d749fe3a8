package com.solrodor.android.PhotoManip;

import android.content.Intent;
import android.view.View;

final class SettingsClickListener implements View.OnClickListener {
    final PhotoLauncher launcher;

    SettingsClickListener(PhotoLauncher paramPhotoLauncher) {
        this.launcher = paramPhotoLauncher;
    }

    @Override
    public final void onClick(View paramView) {
        Intent intent = new Intent();
        intent.setClass(this.launcher, SettingsPreference.class);
        this.launcher.startActivity(intent);
    }
}
