/*
 * Base for a Runnable working over a list of paths; setPaths must be called before the thread
 * starts, and cancel sets a flag the subclass's loop polls.
 */
package com.solrodor.android.Components.UI;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;

public abstract class BatchTask implements Runnable
{
    protected ArrayList _paths = null;
    protected Handler _handler = null;
    protected int messageRes = 0;
    protected boolean _cancelled = false;

    public BatchTask(Handler handler, int messageRes)
    {
        _handler = handler;
        this.messageRes = messageRes;
    }

    public abstract String getMessage(Context context);

    /**
     * Only sets the flag; when it takes effect depends on the subclass's run loop.
     */
    public final void cancel()
    {
        _cancelled = true;
    }

    public final void setPaths(ArrayList paths)
    {
        _paths = paths;
    }
}
