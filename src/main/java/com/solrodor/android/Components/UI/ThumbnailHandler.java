package com.solrodor.android.Components.UI;

import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solrodor.android.Components.Objects.ThumbnailResult;

/** Thumbnail handler to set a row's icon image when the thumbnail load is complete */
final class ThumbnailHandler extends Handler
{
	/** Pointer to the containing adapter */
	final FolderListAdapter adapter;
	
	/**
	 * Simple constructor to initial adapter variable
	 * @param adapter
	 */
	ThumbnailHandler(FolderListAdapter adapter)
	{
		super();
		this.adapter = adapter;
	}
	
	/**
	 * Part of the normal handle message loop to process messages
	 * @param msg the message to handle and process
	 */
	public final void handleMessage(Message msg)
	{
		ThumbnailResult r = (ThumbnailResult) msg.obj;
		ViewGroup row = (ViewGroup) adapter.listView.findViewWithTag(r.path);
		if (row != null)
		{
			((ImageView) row.findViewWithTag(FolderListAdapter.imageTag)).setImageBitmap(r.bitmap);
		}
	}
}
