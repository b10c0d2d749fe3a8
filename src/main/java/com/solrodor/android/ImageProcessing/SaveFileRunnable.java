/*
 * Worker body for SaveToFileTool. It opens the temporary PNG path, compresses the editor's bitmap
 * into it as PNG, and sends exactly one message to the owner's handler: 1 on success and 0 on any
 * failure. The quality argument has no effect on PNG output.
 */
package com.solrodor.android.ImageProcessing;

import android.graphics.Bitmap;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

final class SaveFileRunnable implements Runnable {
    final SaveToFileTool owner;

    SaveFileRunnable(SaveToFileTool saveToFileTool) {
        this.owner = saveToFileTool;
    }

    @Override
    public final void run() {
        FileOutputStream fileOutputStream;
        try {
            // The parent directory must already exist; otherwise this throws and the save reports
            // failure.
            fileOutputStream = new FileOutputStream(this.owner.callbacks.tempPngPath);
        } catch (FileNotFoundException e) {
            this.owner.handler.sendEmptyMessage(0);
            return;
        }
        // With no bitmap the stream is still flushed and closed, which leaves an empty file at the
        // path.
        if (this.owner.editor.bitmap == null) {
            this.owner.handler.sendEmptyMessage(0);
            try {
                fileOutputStream.flush();
                fileOutputStream.close();
                return;
            } catch (IOException e2) {
                e2.printStackTrace();
                return;
            }
        } else if (this.owner.editor.bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream)) {
            // Success is sent only after flush and close both succeed, so the path handed on names
            // a complete file.
            try {
                fileOutputStream.flush();
                fileOutputStream.close();
            } catch (IOException e3) {
                this.owner.handler.sendEmptyMessage(0);
                return;
            }
            this.owner.handler.sendEmptyMessage(1);
            return;
        } else {
            try {
                fileOutputStream.close();
            } catch (IOException e4) {
            }
            this.owner.handler.sendEmptyMessage(0);
            return;
        }
    }
}
