/*
 * Holds PagedImageLoader's cache state, shared with PageLoaderThread under a lock on this object:
 * bitmaps maps path to bitmap or null, positions maps index to path for loaded images, and order
 * lists those indices oldest first for eviction.
 */
package com.solrodor.android.Components.Objects;

import java.util.ArrayList;
import java.util.LinkedHashMap;

final class LoaderCache {
	final PagedImageLoader owner;
	
	LoaderCache(PagedImageLoader inOwner) {
		owner = inOwner;
		positions = new LinkedHashMap();
		order = new ArrayList();
	}
	
	public LinkedHashMap bitmaps;
	public LinkedHashMap positions;
	public ArrayList order = null;
}
