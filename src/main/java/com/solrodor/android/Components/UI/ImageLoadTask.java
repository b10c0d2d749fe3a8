package com.solrodor.android.Components.UI;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import com.solrodor.android.Components.bitmap.BitmapUtils;

/** Asynchronous task to load an image and display it in its image view */
final class ImageLoadTask extends AsyncTask
{
	/** Pointer to the containing adapter */
	final ImagePagerAdapter adapter;
	
	/** Path of the image being loaded, used to check whether a newer request is waiting */
	private String path = null;
	
	/** Pointer to the TouchImageView that will display the loaded image */
	private TouchImageView imageView = null;
	
	/** Pointer to the ProgressBar to remove when a load completes */
	private ProgressBar progressBar = null;
	
	/** @param adapter the ImagePagerAdapter to asynchronously load images for */
	ImageLoadTask(ImagePagerAdapter adapter)
	{
		this.adapter = adapter;
	}

	/**
	 * @param request the ImageLoadRequest as a collection of information
	 * @see android.os.AsyncTask
	 */
	protected final Object doInBackground(Object... request)
	{
		ImageLoadRequest[] requests = (ImageLoadRequest[]) request;
		if (requests.length <= 0)
		{
			return null;
		}
		
		// Keep the request details for use once the load is done
		path = requests[0].path;
		imageView = requests[0].imageView;
		progressBar = requests[0].progressBar;
		
		// Trigger the image loading
		return BitmapUtils.loadFullscreenBitmap(adapter.context, requests[0].path);
	}

	/**
	 * @param result the image load result to display with the image view
	 * @see android.os.AsyncTask
	 */
	protected final void onPostExecute(Object result)
	{
		Bitmap image = (Bitmap) result;
		
		if (adapter.pendingPosition != -1)
		{
			// A page change is waiting, close the loading dialog and show that page
			if (adapter.progressDialog != null && adapter.progressDialog.isShowing())
			{
				adapter.progressDialog.dismiss();
				adapter.onProgressDismissed();
			}
			
			adapter.setCurrentPage(adapter.pendingPosition);
			adapter.onPendingPageShown();
		}
		else if (adapter.lastRequest != null)
		{
			// If a different image was requested while this one loaded, queue a load for it
			if (adapter.lastRequest.path.equals(path) == false)
			{
				// They don't match, start a new load request
				Message m = adapter.loadHandler.obtainMessage(0, adapter.lastRequest);
				adapter.loadHandler.sendMessage(m);
			}
			
			if (imageView == null || image == null)
			{
				return;
			}
			
			imageView.setImageBitmap(image);
			
			imageView.setHasBigImage(true);
			imageView.setIsLoading(false);
			imageView.setVisibility(View.VISIBLE);
			
			progressBar.setVisibility(View.INVISIBLE);
		}
	}
}
