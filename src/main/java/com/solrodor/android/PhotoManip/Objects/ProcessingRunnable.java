/*
 * Worker body for a FilterProcessor: when the editor has a bitmap, it makes a mutable copy as the
 * output, calls the filter method with source and output, times the call if asked, and then posts
 * to the processor's handler even if the reflective call failed.
 */
package com.solrodor.android.PhotoManip.Objects;

import android.graphics.Bitmap;
import android.os.Message;

import java.lang.reflect.InvocationTargetException;
import java.util.Calendar;

final class ProcessingRunnable implements Runnable
{
    final FilterProcessor task;

    ProcessingRunnable(FilterProcessor task)
    {
        this.task = task;
    }

    @Override
    public final void run()
    {
        if (task.editor.bitmap != null)
        {
            if (task.showTiming)
            {
                task.elapsedMillis = Calendar.getInstance().getTimeInMillis();
            }
            // The copy keeps the same config and is mutable, so the method reads from source while
            // writing into a separate buffer.
            task.resultBitmap = task.editor.bitmap.copy(task.editor.bitmap.getConfig(), true);
            MethodHolder holder = task.holder;
            Bitmap source = task.editor.bitmap;
            Bitmap output = task.resultBitmap;
            // targetClass is passed as the receiver; for a static method invoke ignores it.
            try
            {
                // Call the processing method
                holder.method.invoke(holder.targetClass, source, output);
            }
            catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            }
            catch (IllegalAccessException e)
            {
                e.printStackTrace();
            }
            catch (InvocationTargetException e)
            {
                e.printStackTrace();
            }
            if (task.showTiming)
            {
                task.elapsedMillis = Calendar.getInstance().getTimeInMillis() - task.elapsedMillis;
            }
            Message msg = task.handler.obtainMessage(0, null);
            task.handler.sendMessage(msg);
        }
    }
}
