package com.solrodor.android.PhotoManip;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.io.File;

final class TakePhotoClickListener implements View.OnClickListener {
    final PhotoLauncher launcher;

    TakePhotoClickListener(PhotoLauncher paramPhotoLauncher) {
        this.launcher = paramPhotoLauncher;
    }

    @Override
    public final void onClick(View paramView) {
        FlurryAgent.logEvent("TAKE_PHOTO");
        Intent localIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        Uri localUri = Uri.fromFile(new File(this.launcher.tempFilePath));
        localIntent.putExtra("output", localUri);
        try
        {
            this.launcher.startActivityForResult(localIntent, PhotoLauncher.REQUEST_TAKE_PHOTO);
            return;
        }
        catch (ActivityNotFoundException localActivityNotFoundException)
        {
            Toast.makeText(this.launcher, localActivityNotFoundException.getLocalizedMessage(), 0).show();
        }
    }
}
