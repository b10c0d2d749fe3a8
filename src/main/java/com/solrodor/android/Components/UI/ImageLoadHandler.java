package com.solrodor.android.Components.UI;

import android.os.Handler;
import android.os.Message;

/** Image load handler, passes queued image load requests on to the adapter */
final class ImageLoadHandler extends Handler
{
	/** Pointer to the containing adapter */
	final ImagePagerAdapter adapter;
	
	/**
	 * Create a new image load handler
	 * 
	 * @param adapter the ImagePagerAdapter that this is associated with
	 */
	ImageLoadHandler(ImagePagerAdapter adapter)
	{
		super();
		this.adapter = adapter;
	}
	
	/**
	 * Get the request information, and pass off to adapter load request attempts
	 */
	public final void handleMessage(Message msg)
	{
		ImageLoadRequest r = (ImageLoadRequest) msg.obj;
		adapter.loadImage(r);
	}
}
