/*
 * Writes the current bitmap to the callbacks' temporary PNG path away from the UI thread. apply
 * shows an indeterminate progress dialog, starts SaveFileRunnable on a new thread and returns at
 * once. The runnable reports back through SaveResultHandler, which closes the dialog and then
 * finishes the activity either with the file path or with an error.
 */
package com.solrodor.android.ImageProcessing;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.solrodor.android.PhotoManiptlpq.R;

import java.util.ArrayList;
import java.util.List;

public final class SaveToFileTool extends EditCommand {
    /**
     * Set in apply and cleared by SaveResultHandler once the result arrives.
     */
    ProgressDialog progressDialog;
    Handler handler;

    public SaveToFileTool(Activity activity, LinearLayout linearLayout, CommandCallbacks commandCallbacks) {
        super(activity, linearLayout, commandCallbacks, R.string.save_to_file);
        this.progressDialog = null;
        // The Handler is created on the constructing thread, so the worker's messages are handled
        // on that thread's looper.
        this.handler = new SaveResultHandler(this);
    }

    @Override
    public final View.OnClickListener createClickListener(String str) {
        return null;
    }

    @Override
    public final boolean needsDialog() {
        // Returning true makes CommandCallbacks.applyCurrentTool call apply immediately instead of
        // entering editing mode.
        return true;
    }

    @Override
    public final Bitmap apply() {
        this.progressDialog = ProgressDialog.show(this.editor.activity, this.editor.activity.getResources().getString(CommandCallbacks.progressTitleRes), this.editor.activity.getResources().getString(CommandCallbacks.progressMessageRes), true);
        new Thread(new SaveFileRunnable(this)).start();
        // Null, because the outcome arrives later through the handler rather than as a new bitmap.
        return null;
    }

    @Override
    public final List getButtonLabels() {
        return new ArrayList();
    }
}
