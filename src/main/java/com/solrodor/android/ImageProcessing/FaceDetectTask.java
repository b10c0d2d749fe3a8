/*
 * Background runnable that looks for up to five faces in the editor bitmap and sends a crop
 * rectangle framing them to the command's resultHandler. Each sufficiently confident face gets a
 * box built from its eye midpoint and a capped eye distance, clipped to the bitmap, and all boxes
 * are unioned. With no faces, or none passing the confidence test, the default one-eighth inset
 * rectangle is sent; with no bitmap, null is sent.
 */
package com.solrodor.android.ImageProcessing;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.media.FaceDetector;

final class FaceDetectTask implements Runnable {
    final ImageCommand owner;

    FaceDetectTask(ImageCommand command) {
        this.owner = command;
    }

    @Override
    public final void run() {
        int i = 0;
        Bitmap bitmap = this.owner.editor.bitmap;
        if (bitmap == null) {
            this.owner.resultHandler.sendMessage(this.owner.resultHandler.obtainMessage(0, null));
            return;
        }
        FaceDetector detector = new FaceDetector(bitmap.getWidth(), bitmap.getHeight(), 5);
        FaceDetector.Face[] faces = new FaceDetector.Face[5];
        detector.findFaces(bitmap, faces);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int k = 0;
        // Counts the leading non-null slots as the number of faces found.
        while (k < faces.length && faces[k] != null) {
            k++;
        }
        // Frame all confidently detected faces, or fall back to the default rectangle.
        RectF bb;
        if (k != 0) {
            bb = new RectF();
            while (i < k) {
                FaceDetector.Face f = faces[i];
                // Faces with confidence below 0.3 are skipped.
                if (!(f.confidence() < 0.3f)) {
                    float eyeDistance;
                    // The eye distance is capped at a tenth of the shorter side: for a 1000 x 800
                    // bitmap the cap is 80, so a face with eye distance 120 uses 80.
                    float maxEyeDistance = ((float) (width < height ? width : height)) / 10.0f;
                    PointF p = new PointF();
                    f.getMidPoint(p);
                    RectF face = new RectF();
                    if (f.eyesDistance() < maxEyeDistance) {
                        eyeDistance = f.eyesDistance();
                    } else {
                        eyeDistance = maxEyeDistance;
                    }
                    // The box reaches 3.5 distances above the midpoint, 8 below and 4 to each
                    // side. With distance 80 at (500, 400) that is top 120, bottom 1040, left 180
                    // and right 820, and bottom is then clipped to 800.
                    face.top = p.y - eyeDistance * 3.5f;
                    face.bottom = (8.0f * eyeDistance) + p.y;
                    face.left = p.x - eyeDistance * 4.0f;
                    face.right = p.x + eyeDistance * 4.0f;
                    if (face.top < 0.0f) {
                        face.top = 0.0f;
                    }
                    if (face.left < 0.0f) {
                        face.left = 0.0f;
                    }
                    if (face.right > ((float) width)) {
                        face.right = (float) width;
                    }
                    if (face.bottom > ((float) height)) {
                        face.bottom = (float) height;
                    }
                    // RectF.union on an empty bb simply takes the face box, so the first accepted
                    // face seeds the bounds.
                    bb.union(face);
                }
                i++;
            }
            // Still empty here means every face failed the confidence test.
            if (bb.isEmpty()) {
                bb = new RectF();
                bb.left = (float) (width / 8);
                bb.top = (float) (height / 8);
                bb.right = (float) ((width * 7) / 8);
                bb.bottom = (float) ((height * 7) / 8);
            }
        } else {
            bb = ImageCommand.createDefaultRect(width, height);
        }
        this.owner.resultHandler.sendMessage(this.owner.resultHandler.obtainMessage(0, bb));
    }
}
