/*
 * Click handler that logs a TAKE_PHOTO event and asks a camera app to capture an image into the
 * launcher's temp file path. The result comes back to the launcher under REQUEST_TAKE_PHOTO.
 */
package com.solrodor.android.PhotoManip;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.io.File;

final class TakePhotoClickListener implements View.OnClickListener {
    final PhotoLauncher launcher;

    TakePhotoClickListener(PhotoLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void onClick(View view) {
        FlurryAgent.logEvent("TAKE_PHOTO");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT tells the capturing app to write the image to this file URI, so
        // tempFilePath must be set before the click.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(this.launcher.tempFilePath)));
        try
        {
            this.launcher.startActivityForResult(intent, PhotoLauncher.REQUEST_TAKE_PHOTO);
            return;
        }
        catch (ActivityNotFoundException e)
        {
            // With no app able to handle the capture intent, the exception's message is shown in a
            // short toast instead of the launch.
            Toast.makeText(this.launcher, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
