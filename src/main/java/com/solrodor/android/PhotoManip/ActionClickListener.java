package com.solrodor.android.PhotoManip;

import android.view.View;

import com.solrodor.android.Components.bitmap.DialogHelper;

final class ActionClickListener implements View.OnClickListener {
    final PhotoLauncher launcher;

    ActionClickListener(PhotoLauncher paramPhotoLauncher) {
        this.launcher = paramPhotoLauncher;
    }

    @Override
    public final void onClick(View paramView) {
        DialogHelper.showVersionDialog(this.launcher, true);
    }
}
