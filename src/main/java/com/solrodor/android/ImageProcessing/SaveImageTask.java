/*
 * Background runnable that writes the current bitmap as a JPEG to the owner's temp path and
 * registers that file in the external MediaStore image table. It then posts the resulting content
 * Uri to saveHandler. The Uri is null when the file cannot be opened, compression fails or an
 * IOException occurs, and a reply message is sent in every case.
 */
package com.solrodor.android.ImageProcessing;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

final class SaveImageTask implements Runnable {
    final CommandCallbacks owner;

    SaveImageTask(CommandCallbacks cb) {
        this.owner = cb;
    }

    /**
     * Returns the MediaStore Uri for tempJpgPath, or null on failure. pendingUri is set only after
     * the database step completes.
     */
    private Uri saveToMediaStore() {
        Uri uri = null;
        FileOutputStream fileOut;
        String tempPath = this.owner.tempJpgPath;
        try {
            fileOut = new FileOutputStream(tempPath);
        } catch (FileNotFoundException e) {
            return uri;
        }
        // Uses JPEG quality 90. If compress returns false, nothing is registered and null is
        // returned.
        if (this.owner.state.bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOut)) {
            try {
                fileOut.flush();
                fileOut.close();
                String[] columns = new String[]{"_id", "_data"};
                String[] selArgs = new String[]{tempPath};
                // Looks for an existing row whose _data equals the temp path, so repeated saves of
                // the same path reuse one entry rather than adding another.
                Cursor cursor = this.owner.state.activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, "_data=?", selArgs, null);
                ContentValues values = new ContentValues();
                values.put("title", "Image");
                // The bucket id is the path string's hashCode, so the same path always maps to the
                // same bucket.
                values.put("bucket_id", Integer.valueOf(tempPath.hashCode()));
                values.put("bucket_display_name", "Photo Share Temp");
                values.put("mime_type", "image/jpeg");
                values.put("description", "Photo Share Result");
                values.put("_data", this.owner.tempJpgPath);
                // Update the existing media entry for this file, or create one.
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        // Appends the row's _id to the images content Uri to address that single
                        // entry before updating it.
                        uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Integer.toString(cursor.getInt(cursor.getColumnIndex("_id"))));
                        this.owner.state.activity.getContentResolver().update(uri, values, null, null);
                    } else {
                        uri = this.owner.state.activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    cursor.close();
                } else {
                    uri = this.owner.state.activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
                this.owner.pendingUri = true;
            } catch (IOException e2) {
                return uri;
            }
        } else {
            try {
                fileOut.close();
            } catch (IOException e3) {
            }
        }
        return uri;
    }

    @Override
    public final void run() {
        this.owner.saveHandler.sendMessage(this.owner.saveHandler.obtainMessage(0, saveToMediaStore()));
    }
}
