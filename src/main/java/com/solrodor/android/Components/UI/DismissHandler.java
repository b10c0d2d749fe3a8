package com.solrodor.android.Components.UI;

import android.os.Handler;
import android.os.Message;

/** Simple progress dismiss handler for update inner class */
final class DismissHandler extends Handler
{
	/** Pointer to containing activity to update */
	final FoldersActivity activity;
	
	/**
	 * Create a new handler
	 * 
	 * @param activity the containing activity to send completion messages to
	 */
	DismissHandler(FoldersActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	/**
	 * Handle messages when the load is done
	 */
	public final void handleMessage(Message msg)
	{
		if (activity.progressDialog != null)
		{
			activity.progressDialog.dismiss();
			activity.onProgressDismissed();
		}
	}
}
