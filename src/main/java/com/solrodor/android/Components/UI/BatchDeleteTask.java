/*
 * Deletes each path in order on a background thread and posts progress: one item message per path
 * except the last, then MSG_ALL_DONE, or MSG_ALL_DONE early once cancel is seen.
 */
package com.solrodor.android.Components.UI;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.File;

public final class BatchDeleteTask extends BatchTask
{
    public BatchDeleteTask(Handler handler, int messageRes)
    {
        super(handler, messageRes);
    }

    @Override
    public final String getMessage(Context context)
    {
        return context.getResources().getString(messageRes);
    }

    @Override
    public final void run()
    {
        boolean result = true;

        Message message = null;

        for (int index = 0; index < _paths.size(); index ++)
        {
            File file = new File((String)_paths.get(index));
    
            // After the first failed delete, result stays false and the remaining files are left
            // alone, but the loop still sends progress messages for them.
            if (result)
            {
                boolean succeeded = file.delete();
                result = result && succeeded;
            }
            
            // Checked after each file, so the current file is finished first; the flag is reset so
            // the task can run again.
            if (_cancelled)
            {
                _cancelled = false;
                message = _handler.obtainMessage(BrowserHandler.MSG_ALL_DONE);
                _handler.sendMessage(message);
                return;
            }
            else if (_handler != null && index != _paths.size() - 1)
            {
                message = _handler.obtainMessage(BrowserHandler.MSG_ITEM_DELETED);
                _handler.sendMessage(message);
            }
        }
        
        message = _handler.obtainMessage(BrowserHandler.MSG_ALL_DONE);
        _handler.sendMessage(message);
    }
}
