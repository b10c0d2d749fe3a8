/*
 * Copies camera settings from an ExifInterface into public fields once, so callers read plain
 * values instead of querying tags.
 */
package com.solrodor.android.Components.Objects;

import android.media.ExifInterface;

/// <summary>
/// Repackages exif data into a more convient object.
/// </summary>
public final class ExifInfo {
	public String iso;
	public String flash;
	public String exposureTime;
	public String whiteBalance;
	public String focalLength;
	public String make;
	public String model;
	public String fNumber;
	public int orientation;

	/**
	 * Each string field is null when its tag is absent; orientation instead falls back to
	 * ORIENTATION_UNDEFINED when missing or unreadable.
	 */
	public ExifInfo(ExifInterface exif) {
		iso = exif.getAttribute(ExifInterface.TAG_ISO);
		flash = exif.getAttribute(ExifInterface.TAG_FLASH);
		exposureTime = exif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
		whiteBalance = exif.getAttribute(ExifInterface.TAG_WHITE_BALANCE);
		focalLength = exif.getAttribute(ExifInterface.TAG_FOCAL_LENGTH);
		make = exif.getAttribute(ExifInterface.TAG_MAKE);
		model = exif.getAttribute(ExifInterface.TAG_MODEL);
		fNumber = exif.getAttribute(ExifInterface.TAG_F_NUMBER);
		// for orientation, we do a default on error
		this.orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
				ExifInterface.ORIENTATION_UNDEFINED);
	}
}
