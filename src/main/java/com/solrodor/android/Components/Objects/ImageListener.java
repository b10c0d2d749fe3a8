package com.solrodor.android.Components.Objects;

import android.graphics.Bitmap;

/// <summary>
/// Interface for listenting to image status change.
/// </summary>
public interface ImageListener {
	void onImageLoaded(Bitmap b, String path);
}
