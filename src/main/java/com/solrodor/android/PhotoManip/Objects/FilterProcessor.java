/*
 * Runs one image filter, held as a reflected method, on a worker thread. setEditor shows the
 * title, puts the panel into editing mode with its buttons locked, and starts ProcessingRunnable,
 * which writes the filtered copy into resultBitmap; ProcessingHandler then unlocks the panel.
 * onDeactivate swaps that result into the editor and view, while apply discards it and keeps the
 * editor's bitmap.
 */
package com.solrodor.android.PhotoManip.Objects;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.solrodor.android.ImageProcessing.CommandCallbacks;
import com.solrodor.android.ImageProcessing.EditCommand;
import com.solrodor.android.ImageProcessing.settings.EditorHost;

import java.util.List;

public final class FilterProcessor extends EditCommand
{
    MethodHolder holder = null;
    ImageManipPanel panel = null;
    Bitmap resultBitmap = null;
    /**
     * Holds the start time while the filter runs, then its duration in milliseconds.
     */
    long elapsedMillis = 0;
    boolean showTiming = false;
    /**
     * Bound to the looper of the thread that constructs the processor, which is where
     * ProcessingHandler runs.
     */
    Handler handler = new ProcessingHandler(this);

    public FilterProcessor(Activity activity, LinearLayout layout,
            CommandCallbacks callbacks, MethodHolder mh, boolean showTiming)
    {
        super(activity, layout, callbacks, mh.modeRes);
        holder = mh;
        // callbacks must be an ImageManipPanel or this cast throws.
        panel = (ImageManipPanel) callbacks;
        this.showTiming = showTiming;
    }

    @Override
    public final View.OnClickListener createClickListener(String mode)
    {
        return null;
    }

    @Override
    public final void setEditor(EditorHost editor)
    {
        super.setEditor(editor);
        panel.getTitleView().setVisibility(View.VISIBLE);
        panel.setEditing(true);
        panel.setButtonsClickable(false);
        new Thread(new ProcessingRunnable(this)).start();
    }

    @Override
    public final Bitmap apply()
    {
        if (resultBitmap != null)
        {
            resultBitmap.recycle();
            resultBitmap = null;
        }
        return editor.bitmap;
    }

    @Override
    public final List < String > getButtonLabels()
    {
        return null;
    }

    @Override
    public final void onDeactivate()
    {
        // The old bitmap is recycled and the view cleared before the result takes its place; with
        // no usable result the image is reloaded from file instead.
        if (editor.bitmap != null)
        {
            editor.bitmap.recycle();
        }
        if (editor.imageView != null)
        {
            editor.bitmap = null;
            editor.imageView.setImage(null);
            editor.bitmap = resultBitmap;
            if (resultBitmap == null || resultBitmap.isRecycled())
            {
                panel.loadImageAsync();
            }
            else
            {
                editor.imageView.setImage(resultBitmap);
            }
        }
    }

    @Override
    public final void onReset()
    {
        panel.clearButtons();
    }
}
