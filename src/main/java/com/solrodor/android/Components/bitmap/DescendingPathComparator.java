/*
 * Orders ImageItem objects by path in descending String order, with nulls last.
 */
package com.solrodor.android.Components.bitmap;

import com.solrodor.android.Components.Objects.ImageItem;

import java.util.Comparator;

public final class DescendingPathComparator implements Comparator {

  @Override
public final int compare(Object o1, Object o2) {
    ImageItem c1 = (ImageItem) o1;
    ImageItem c2 = (ImageItem) o2;

    if (c1 == null && c2 == null) return 0;
    if (c1 == null) return 1;
    if (c2 == null) return -1;

    // Swapping the operands reverses the order without negating a result.
    return c2.path.compareTo(c1.path);
  }
}
