package com.solrodor.android.Components.UI;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.solrodor.android.Components.Objects.ImageListener;

/**
 * Image listener that shows preview images in the grid as they finish loading.
 */
final class PreviewLoadCallback implements ImageListener
{
	final FileGridAdapter owner;
	
	PreviewLoadCallback(FileGridAdapter owner)
	{
		this.owner = owner;
	}
	
	/**
	 * Show the loaded image in its preview view, or a placeholder when loading failed
	 */
	@Override
	public void onImageLoaded(Bitmap loadedImage, String path)
	{
		PreviewImageView itemView;

		if (loadedImage == null)
		{
			itemView = (PreviewImageView) owner.gridView.findViewWithTag(path);
			FileGridAdapter.applyPlaceholder(itemView, path);
		}
		else
		{
			itemView = (PreviewImageView) owner.gridView.findViewWithTag(path);
			if (itemView != null)
			{
				itemView.setImageDrawable(new BitmapDrawable(loadedImage));
				itemView.invalidate();
			}
		}
	}
}
