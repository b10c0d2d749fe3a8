/*
 * Receives the single-file task's result on the UI thread; whatever the message says, it restores
 * the idle button state, moves past the current image and shows the next, which finishes the
 * dialog after the last one.
 */
package com.solrodor.android.Components.UI;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class ProgressHandler extends Handler
{
    final BrowserHandler owner;

    ProgressHandler(BrowserHandler owner)
    {
        this.owner = owner;
    }
    
    @Override
    public final void handleMessage(Message msg)
    {
        owner._startButton.setEnabled(true);
        owner._cancelButton.setEnabled(true);
        owner._skipButton.setEnabled(true);
        owner._deleteAllButton.setEnabled(true);
        owner._busyBar.setVisibility(View.INVISIBLE);
        owner._index += 1;
        owner.showCurrentImage();
    }
}
