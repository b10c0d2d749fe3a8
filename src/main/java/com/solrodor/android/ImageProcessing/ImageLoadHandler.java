/*
 * Runs on the handler's thread when loadImage finishes. It closes any progress dialog first, then
 * either reports an error and finishes (null holder or image) or installs the bitmap and scale
 * into the callbacks. An EXIF rotation becomes a save request and is added to the rotation total
 * before the image is shown. If a tool was open it is reapplied; otherwise onEditFinished(false)
 * runs. The status is updated last.
 */
package com.solrodor.android.ImageProcessing;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.solrodor.android.Components.UI.ImageBrowserBase;

final class ImageLoadHandler extends Handler {
    final CommandCallbacks owner;

    ImageLoadHandler(CommandCallbacks commandCallbacks) {
        this.owner = commandCallbacks;
    }

    @Override
    public final void handleMessage(Message message) {
        if (this.owner.progressDialog != null) {
            if (this.owner.progressDialog.isShowing()) {
                this.owner.progressDialog.dismiss();
            }
            this.owner.progressDialog = null;
        }
        // The payload is null whenever loadImage failed.
        ImageHolder imageHolder = (ImageHolder) message.obj;
        if (imageHolder == null || imageHolder.image == null) {
            Toast.makeText(this.owner.activity, ImageBrowserBase.errorMessage, Toast.LENGTH_SHORT).show();
            this.owner.activity.finish();
            return;
        }
        // imageSize is the original size from loadImage, so the status shows the file's dimensions
        // rather than the decoded ones.
        this.owner.setImage(imageHolder.image, this.owner.imageSize, imageHolder.scale);
        if (this.owner.rotatedByExif) {
            // The EXIF-rotated pixels differ from the file, so the image is marked dirty. The flag
            // is cleared so the rotation is added only once.
            this.owner.setSaveRequested();
            this.owner.rotatedByExif = false;
            this.owner.addRotation(this.owner.exifRotation);
        }
        // A recycled bitmap cannot be drawn, so it ends the screen with the error toast.
        if (imageHolder == null || imageHolder.image == null || imageHolder.image.isRecycled()) {
            this.owner.finishWithError();
            return;
        }
        this.owner.state.imageView.setImage(imageHolder.image);
        // A tool that was open during the reload is reapplied to the new bitmap, and with useIcon
        // the icon shows the active state.
        if (this.owner.currentTool != null) {
            this.owner.applyCurrentTool();
            if (this.owner.useIcon) {
                this.owner.iconButton.setImageResource(CommandCallbacks.activeIconRes);
            }
        } else {
            this.owner.onEditFinished(false);
        }
        this.owner.activity.showStatus(false, this.owner.imagePath);
    }
}
