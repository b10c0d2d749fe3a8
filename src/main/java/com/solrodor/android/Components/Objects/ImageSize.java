/*
 * Pairs a pixel size with an optional label; compareTo orders by area, and toString falls back to
 * "W x H" when there is no label.
 */
package com.solrodor.android.Components.Objects;

import android.graphics.Point;

public final class ImageSize implements Comparable {
	String label;
	public Point size;

	public ImageSize(Point size) {
		this.size = size;
	}

	public ImageSize(String label, Point size) {
		this.label = label;
		this.size = size;
	}

	public final int compareTo(Object another) {
		ImageSize other = (ImageSize)another;
		// Area difference: 4x3 against 2x5 gives 12 - 10 = 2, so 4x3 sorts later.
		return this.size.x * this.size.y - other.size.x * other.size.y;
	}

	public final String toString() {
		if (label == null || label.length() == 0) {
			StringBuilder sb = new StringBuilder();
			sb.append(Integer.toString(size.x));
			sb.append(" x ");
			sb.append(Integer.toString(size.y));
			return sb.toString();
		} else {
			return label;
		}
	}
}
