package com.solrodor.android.Components.UI;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.File;

/** Pages of full-screen images, one per path; each page loads its image in the background */
public class ImagePagerAdapter extends PagerAdapter
{
	public static int fullScreenViewId = 0;
	public static int fullProgressBarId = 0;
	public static int failDeleteRes = 0;
	public static int noFilesRes = 0;

	Context context;
	/** Page to show once the running load is done, -1 for none */
	int pendingPosition = -1;
	ProgressDialog progressDialog = null;
	/** The latest load asked for; a finishing load starts it if it is not its own */
	ImageLoadRequest lastRequest = null;
	Handler loadHandler = new ImageLoadHandler(this);
	private String[] paths;
	private ImageActivityBase activity;
	private FullScreenViewPager pager = null;
	private ImageLoadTask loadTask = null;

	public ImagePagerAdapter(Context context, String[] paths, ImageActivityBase activity)
	{
		this.context = context;
		this.paths = paths;
		this.activity = activity;
		if (paths.length == 0)
		{
			Toast.makeText(context, noFilesRes, Toast.LENGTH_SHORT).show();
		}
	}

	/** Loads now if no load runs; otherwise the running load starts this one when it is done */
	void loadImage(ImageLoadRequest request)
	{
		lastRequest = request;
		if (loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED)
		{
			loadTask = new ImageLoadTask(this);
			loadTask.execute(new ImageLoadRequest[] { request });
		}
	}

	void setCurrentPage(int position)
	{
		pager.setCurrentItem(position);
	}

	void onProgressDismissed()
	{
		progressDialog = null;
	}

	void onPendingPageShown()
	{
		pendingPosition = -1;
	}

	/** Deletes the page's file; the caller lists the folder again */
	public void removePage(int position)
	{
		if (!new File(paths[position]).delete())
		{
			Toast.makeText(context, failDeleteRes, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public int getCount()
	{
		return paths.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		FrameLayout page = new FrameLayout(activity);
		TouchImageView image = new TouchImageView(activity);
		image.setId(fullScreenViewId);
		image.setIsLoading(true);
		page.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT));
		ProgressBar progressBar = new ProgressBar(activity);
		progressBar.setId(fullProgressBarId);
		page.addView(progressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		container.addView(page);
		loadImage(new ImageLoadRequest(this, paths[position], image, progressBar));
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}

	/** The current page gets the pager's touch handling and the activity's path; it loads if still waiting */
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object)
	{
		View page = (View) object;
		TouchImageView image = (TouchImageView) page.findViewById(fullScreenViewId);
		pager = (FullScreenViewPager) container;
		pager.setCurrentView(image);
		activity.setImagePath(paths[position]);
		if (image.isLoading() && lastRequest.imageView != image)
		{
			loadImage(new ImageLoadRequest(this, paths[position], image,
					(ProgressBar) page.findViewById(fullProgressBarId)));
		}
	}
}
