/*
 * Orders ImageItem objects by path with String.compareTo, nulls first. The order is
 * case-sensitive, so uppercase letters come before lowercase ones.
 */
package com.solrodor.android.Components.bitmap;

import com.solrodor.android.Components.Objects.ImageItem;

import java.util.Comparator;

public final class AscendingPathComparator implements Comparator {

  @Override
  public final int compare(Object o1, Object o2) {
    ImageItem c1 = (ImageItem) o1;
    ImageItem c2 = (ImageItem) o2;

    if (c1 == null && c2 == null) return 0;
    if (c1 == null) return -1;
    if (c2 == null) return 1;

    return c1.path.compareTo(c2.path);
  }

}
