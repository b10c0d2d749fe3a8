package com.solrodor.android.Components.Objects;

import com.solrodor.android.Components.bitmap.FileUtils;

import java.io.File;
import java.io.FilenameFilter;

/// <summary>
/// Determines if a filename matches a valid media file extension.
/// </summary>
public final class MediaFileFilter implements FilenameFilter {
	@Override
	public final boolean accept(File dir, String filename) {
		return (FileUtils.isJpegFile(filename) || FileUtils
				.isPngFile(filename))
				|| FileUtils.isBmpFile(filename);
	}
}
