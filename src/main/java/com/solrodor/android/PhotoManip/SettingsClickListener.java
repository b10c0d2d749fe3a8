/*
 * Click handler that starts the SettingsPreference activity from the launcher with an explicit
 * intent, the same screen FoldersActivity's settings menu item opens.
 */
package com.solrodor.android.PhotoManip;

import android.content.Intent;
import android.view.View;

final class SettingsClickListener implements View.OnClickListener {
    final PhotoLauncher launcher;

    SettingsClickListener(PhotoLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(this.launcher, SettingsPreference.class);
        this.launcher.startActivity(intent);
    }
}
