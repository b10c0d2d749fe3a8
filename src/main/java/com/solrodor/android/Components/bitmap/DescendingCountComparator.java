/*
 * Orders ImageItem objects by imageCount, largest first, with nulls last.
 */
package com.solrodor.android.Components.bitmap;

import com.solrodor.android.Components.Objects.ImageItem;

import java.util.Comparator;

public final class DescendingCountComparator implements Comparator {

  @Override
public final int compare(Object o1, Object o2) {
    ImageItem c1 = (ImageItem) o1;
    ImageItem c2 = (ImageItem) o2;

    if (c1 == null && c2 == null) return 0;
    if (c1 == null) return 1;
    if (c2 == null) return -1;

    // For keys 2 and 7 it returns 5, so the item with key 7 comes first.
    return c2.imageCount - c1.imageCount;
  }
}
