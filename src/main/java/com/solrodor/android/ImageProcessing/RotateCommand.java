/*
 * Rotation command with two buttons. Its click listeners only turn the image view's preview. apply
 * then bakes the view's current angle into a new bitmap, adds that angle in degrees to the
 * callbacks' running total, and resets the view. Button text comes from two static resource ids,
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

public class RotateCommand extends EditCommand {
    /**
     * Both ids are resolved in the constructor, so they must hold valid string resource ids first;
     * 0 is not a valid resource id.
     */
    public static int leftLabelRes = 0;
    public static int rightLabelRes = 0;
    /**
     * Holds the two resolved label strings, left first. The same list is returned on every call to
     * getButtonLabels.
     */
    List labels;
    private View.OnClickListener leftListener;
    private View.OnClickListener rightListener;
    private String leftLabel;
    private String rightLabel;

    public RotateCommand(Activity activity, LinearLayout linearLayout, CommandCallbacks commandCallbacks) {
        super(activity, linearLayout, commandCallbacks, R.string.rotate);
        this.leftListener = null;
        this.rightListener = null;
        this.leftLabel = null;
        this.rightLabel = null;
        this.labels = new ArrayList();
        this.leftLabel = activity.getResources().getString(leftLabelRes);
        this.rightLabel = activity.getResources().getString(rightLabelRes);
        this.labels.add(this.leftLabel);
        this.labels.add(this.rightLabel);
        this.leftListener = new RotateLeftClickListener(this);
        this.rightListener = new RotateRightClickListener(this);
    }

    @Override
    public final View.OnClickListener createClickListener(String str) {
        // Labels are matched by text, so if both resources resolve to the same string the left
        // listener wins. Any other label gets null.
        if (str.equals(this.leftLabel)) {
            return this.leftListener;
        }
        if (str.equals(this.rightLabel)) {
            return this.rightListener;
        }
        return null;
    }

    @Override
    public final Bitmap apply() {
        Matrix matrix = new Matrix();
        matrix.reset();
        // the view reports its rotation in radians
        matrix.postRotate((float) ((this.editor.imageView.getRotationAngle() / Math.PI) * 180.0d));
        Bitmap createBitmap;
        try {
            // Filtering is on, so angles that are not multiples of 90 are smoothed. The output
            // size grows to fit the rotated image.
            createBitmap = Bitmap.createBitmap(this.editor.bitmap, 0, 0, this.editor.bitmap.getWidth(), this.editor.bitmap.getHeight(), matrix, true);
            // Recorded in degrees; for example, pi/2 radians adds 90. This runs only after
            // createBitmap succeeded, so an out-of-memory failure leaves both the total and the
            // view rotation unchanged.
            this.callbacks.addRotation((this.editor.imageView.getRotationAngle() / Math.PI) * 180.0d);
            this.editor.imageView.resetRotation();
            return createBitmap;
        } catch (OutOfMemoryError e) {
            // On out of memory the caller gets null and the preview keeps its rotation.
            Log.v("Out Of Memory", "Rotate command");
            return null;
        }
    }

    @Override
    public final List getButtonLabels() {
        return this.labels;
    }

    @Override
    public final void onActivate() {
        // Each activation starts from zero rotation. This is also how onBackPressed throws away an
        // unapplied turn.
        this.editor.imageView.resetRotation();
        this.editor.imageView.updateMatrix();
    }
}
