package com.solrodor.android.Components.Objects;

import android.graphics.Bitmap;

/// <summary>
/// Holds image data returned from an image loader.
/// </summary>
public final class ImageResult {
	final PagedImageLoader owner;
	public Bitmap bitmap;
	public String path;

	public ImageResult(PagedImageLoader inOwner, String inPath, Bitmap inBitmap) {
		owner = inOwner;
		bitmap = inBitmap;
		path = inPath;
	}
}
