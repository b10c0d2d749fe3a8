/*
 * Base for a Runnable acting on one path: setPath is called before each run, and getMessage builds
 * the text shown for it from messageRes.
 */
package com.solrodor.android.Components.UI;

import android.content.Context;
import android.os.Handler;

public abstract class FileTask implements Runnable
{
    protected String _path = null;
    protected Handler _handler = null;
    protected int messageRes = 0;

    public FileTask(Handler handler, int messageRes)
    {
        _handler = handler;
        this.messageRes = messageRes;
    }

    public abstract String getMessage(Context context);

    public final void setPath(String path)
    {
        _path = path;
    }
}
