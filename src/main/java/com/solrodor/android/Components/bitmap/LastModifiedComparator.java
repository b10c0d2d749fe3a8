/*
 * Orders File objects by modification time, oldest first, with nulls ahead of everything. A
 * missing file reports time 0, so it sorts early; listFilePaths uses this for its time modes.
 */
package com.solrodor.android.Components.bitmap;

import java.io.File;
import java.util.Comparator;

@SuppressWarnings("rawtypes")
final class LastModifiedComparator implements Comparator {

  @SuppressWarnings("unchecked")
  @Override
public final int compare(Object o1, Object o2) {
    File c1 = (File) o1;
    File c2 = (File) o2;

    // null first, then, oldest dates first, newest dates last
    if (c1 == null && c2 == null) return 0;
    if (c1 == null) return -1;
    if (c2 == null) return 1;

    return Long.compare(c1.lastModified(), c2.lastModified());
  }

}
