/*
 * Message payload that ThumbnailThread posts to the listener handler: a folder path with its
 * thumbnail bitmap and the loader that produced it.
 */
package com.solrodor.android.Components.Objects;

import android.graphics.Bitmap;

/// <summary>
/// Holds properties for notifying handler.
/// </summary>
public final class ThumbnailResult {
	final ThumbnailLoader owner;
	public Bitmap bitmap;
	public String path;

	public ThumbnailResult(ThumbnailLoader inOwner, String inPath, Bitmap inBitmap) {
		owner = inOwner;
		bitmap = inBitmap;
		path = inPath;
	}
}
