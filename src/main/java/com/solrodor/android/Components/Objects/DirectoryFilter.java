package com.solrodor.android.Components.Objects;

import java.io.File;
import java.io.FileFilter;

/// <summary>
/// Determines if a file is a directory or not.
/// Filters out directories with names beginning with '.'
/// </summary>
public final class DirectoryFilter implements FileFilter {
	@Override
	public final boolean accept(File file) {
		String fileName = file.getName();
		return file.isDirectory() && !fileName.startsWith(".");
	}

}
