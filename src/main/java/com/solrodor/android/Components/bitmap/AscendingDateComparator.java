/*
 * Orders ImageItem objects by their lastModified field, smallest first, with nulls first.
 */
package com.solrodor.android.Components.bitmap;

import com.solrodor.android.Components.Objects.ImageItem;

import java.util.Comparator;

public final class AscendingDateComparator implements Comparator {

  @Override
public final int compare(Object o1, Object o2) {
    ImageItem c1 = (ImageItem) o1;
    ImageItem c2 = (ImageItem) o2;

    // null first, then, oldest dates first, newest dates last
    if (c1 == null && c2 == null) return 0;
    if (c1 == null) return -1;
    if (c2 == null) return 1;

    return Long.compare(c1.lastModified, c2.lastModified);
  }

}
