package com.solrodor.android.Components.UI;

import android.widget.ProgressBar;

/** A image load request for simple pojo-ish passing around */
final class ImageLoadRequest
{
	/** Pointer to the containing image pager adapter */
	final ImagePagerAdapter adapter;
	
	/** Path of the image being loaded */
	public String path;
	
	/** Pointer to the image view to handle display of the loaded image */
	public TouchImageView imageView;
	
	/** Pointer to the ProgressBar to hide when the image load is completed */
	public ProgressBar progressBar;

	/**
	 * Create a new ImageLoadRequest
	 * 
	 * @param adapter the ImagePagerAdapter that is creating the ImageLoadRequest 
	 * @param path the image path being loaded
	 * @param imageView a pointer to the ImageView to load the path into
	 * @param progressBar a pointer to the ProgressBar to interact with for the ImageLoadRequest
	 */
	public ImageLoadRequest(ImagePagerAdapter adapter, String path, TouchImageView imageView, ProgressBar progressBar)
	{
		this.adapter = adapter;
		this.path = path;
		this.imageView = imageView;
		this.progressBar = progressBar;
	}
}
