/*
 * Orders ImageItem objects by their integer imageCount, smallest first, with nulls first.
 */
package com.solrodor.android.Components.bitmap;

import com.solrodor.android.Components.Objects.ImageItem;

import java.util.Comparator;

public final class AscendingCountComparator implements Comparator {

  @Override
  public final int compare(Object o1, Object o2) {
    ImageItem c1 = (ImageItem) o1;
    ImageItem c2 = (ImageItem) o2;

    if (c1 == null && c2 == null) return 0;
    if (c1 == null) return -1;
    if (c2 == null) return 1;

    // For keys 2 and 7 the result is -5, so the item with key 2 comes first.
    return c1.imageCount - c2.imageCount;
  }

}
