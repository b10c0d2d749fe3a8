/*
 * Click handler that logs a SELECT_PICTURE event, then starts the launcher's photo flow when no
 * last version is recorded (0) or the folder-start preference is set. In any other case it opens
 * PhotoBrowser directly.
 */
package com.solrodor.android.PhotoManip;

import android.content.Intent;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.solrodor.android.PhotoManip.Objects.FolderPreferences;

final class SelectPictureClickListener implements
		View.OnClickListener {
	final PhotoLauncher launcher;

	SelectPictureClickListener(PhotoLauncher photoLauncher) {
		launcher = photoLauncher;
	}

	@Override
	public final void onClick(View view) {
		FlurryAgent.logEvent("SELECT_PICTURE");
		boolean noVersionRecorded = launcher.app.getSortSettings().getLastVersion() == 0;
		if (noVersionRecorded) {
			launcher.startPhotoFlow();
		} else {
			// The cast holds only while the sort settings object is a FolderPreferences, as
			// PicStudioApplication sets it up.
			if (((FolderPreferences) launcher.app.getSortSettings())
					.isFolderStart()) {
				launcher.startPhotoFlow();
			} else {
				Intent intent = new Intent();
				intent.setClass(launcher, PhotoBrowser.class);
				launcher.startActivity(intent);
			}
		}
	}
}
