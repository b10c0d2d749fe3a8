package com.solrodor.android.Components.Objects;

/// <summary>
/// Provides a container of folder-specific information for building the list of
/// media containing folders.
/// </summary>
public final class ImageItem implements Comparable {
	public String path;
	public int imageCount;
	public long lastModified;

	public ImageItem(String inPath, int inImageCount, long inLastModified) {
		path = inPath;
		imageCount = inImageCount;
		lastModified = inLastModified;
	}

	@Override
	public final int compareTo(Object o) {
		ImageItem other = (ImageItem) o;
		return other != null ? other.imageCount - imageCount : -1;
	}

	@Override
	public final boolean equals(Object o) {
		return o == null ? false : ((ImageItem) o).path.equals(path);
	}
}
