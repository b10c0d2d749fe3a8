/*
 * Runs when the filter thread finishes. With timing on, it shows a toast at the top of the screen
 * with the mode name, the image size and the seconds taken. It then unlocks the panel's buttons,
 * hides the title and redraws the image view.
 */
package com.solrodor.android.PhotoManip.Objects;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

final class ProcessingHandler extends Handler
{
    final FilterProcessor task;

    ProcessingHandler(FilterProcessor task)
    {
        super();
        this.task = task;
    }

    @Override
    public final void handleMessage(Message message)
    {
        if (task.showTiming)
        {
            // Converts milliseconds to seconds, so 1530 becomes 1.53.
            double time = task.elapsedMillis / 1000.0;
            Toast toast = Toast.makeText(task.activity, task.activity.getResources().getString(
                    task.getMode())
                    + ":  "
                    + task.editor.bitmap.getWidth()
                    + " x "
                    + task.editor.bitmap.getHeight()
                    + ": " + time + "s", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP, 0, 0);
            toast.show();
        }
        task.panel.setButtonsClickable(true);
        task.panel.getTitleView().setVisibility(View.INVISIBLE);
        task.editor.imageView.invalidate();
    }
}
