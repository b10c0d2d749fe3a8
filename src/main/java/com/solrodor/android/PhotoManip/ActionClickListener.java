/*
 * Click handler that opens the version dialog on the launcher activity, passing true as
 * DialogHelper's extra flag.
 */
package com.solrodor.android.PhotoManip;

import android.view.View;

import com.solrodor.android.Components.bitmap.DialogHelper;

final class ActionClickListener implements View.OnClickListener {
    final PhotoLauncher launcher;

    ActionClickListener(PhotoLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void onClick(View view) {
        DialogHelper.showVersionDialog(this.launcher, true);
    }
}
