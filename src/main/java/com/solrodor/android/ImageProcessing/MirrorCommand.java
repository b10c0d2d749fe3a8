/*
 * Mirror command with two buttons. Its click listeners only flip the image view's preview; apply
 * then bakes the view's flips into a new bitmap. Button text comes from two static resource ids,
 * which must be set before an instance is built.
 */
package com.solrodor.android.ImageProcessing;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.solrodor.android.PhotoManiptlpq.R;

import java.util.ArrayList;
import java.util.List;

public class MirrorCommand extends EditCommand {
    public static int verticalLabelRes = 0;
    public static int horizontalLabelRes = 0;
    List labels = new ArrayList();
    private String verticalLabel = null;
    private String horizontalLabel = null;

    public MirrorCommand(Activity activity, LinearLayout linearLayout, CommandCallbacks commandCallbacks) {
        super(activity, linearLayout, commandCallbacks, R.string.mirror);
        this.verticalLabel = activity.getResources().getString(verticalLabelRes);
        this.horizontalLabel = activity.getResources().getString(horizontalLabelRes);
        this.labels.add(this.verticalLabel);
        this.labels.add(this.horizontalLabel);
    }

    @Override
    public final View.OnClickListener createClickListener(String label) {
        if (label.equals(this.verticalLabel)) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editor.imageView.flipVertical();
                }
            };
        }
        if (label.equals(this.horizontalLabel)) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editor.imageView.flipHorizontal();
                }
            };
        }
        return null;
    }

    @Override
    public final Bitmap apply() {
        Matrix matrix = new Matrix();
        matrix.postScale(this.editor.imageView.isFlippedHorizontal() ? -1.0f : 1.0f, this.editor.imageView.isFlippedVertical() ? -1.0f : 1.0f);
        try {
            return Bitmap.createBitmap(this.editor.bitmap, 0, 0, this.editor.bitmap.getWidth(), this.editor.bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            Log.v("Out Of Memory", "Mirror command");
            return null;
        }
    }

    @Override
    public final List getButtonLabels() {
        return this.labels;
    }

    @Override
    public final void onActivate() {
        // Each activation starts unflipped, which also drops an unapplied flip on leaving.
        this.editor.imageView.resetTransform();
    }
}
