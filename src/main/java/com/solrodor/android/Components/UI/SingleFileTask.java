/*
 * Deletes the file at its path on whatever thread runs it and posts MSG_ITEM_DELETED or
 * MSG_ITEM_FAILED to its handler.
 */
package com.solrodor.android.Components.UI;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.File;

public final class SingleFileTask extends FileTask
{
    public SingleFileTask(Handler handler, int messageRes)
    {
        super(handler, messageRes);
    }

    @Override
    public final String getMessage(Context context)
    {
        // The message resource must be a format string taking the path as its argument.
        return String.format(context.getResources().getString(messageRes), _path);
    }

    @Override
    public final void run()
    {
        File file = new File(_path);
        boolean succeeded = file.delete();

        // Without a handler the outcome is not reported.
        if (_handler != null)
        {
            Message message = _handler.obtainMessage(succeeded ? BrowserHandler.MSG_ITEM_DELETED : BrowserHandler.MSG_ITEM_FAILED);
            _handler.sendMessage(message);
        }
    }
}
