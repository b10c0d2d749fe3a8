/*
 * Mutable pair of range ends that PageLoaderThread treats as inclusive, looping from first through
 * last; equals compares both ends so the loader can detect a changed window.
 */
package com.solrodor.android.Components.Objects;

/// <summary>
/// Contains integer range values.
/// </summary>

public final class Range {
	public int first;
	public int last;

	public Range(int inFirst, int inLast) {
		first = inFirst;
		last = inLast;
	}

	@Override
	public final boolean equals(Object o) {
		boolean result = false;
		if (o != null && o instanceof Range) {
			Range other = (Range) o;
			if (other.first == first && other.last == last) {
				result = true;
			}
		}
		return result;
	}
}
