/*
 * Confirm handler that removes a page and then rebuilds the pager from a fresh listing of the
 * folder, sorted by the app's current sort type. The pager lands on the page before the removed
 * one.
 */
package com.solrodor.android.ImageProcessing.UI;

import android.content.DialogInterface;

import com.solrodor.android.Components.Objects.ApplicationBase;
import com.solrodor.android.Components.UI.ImagePagerAdapter;
import com.solrodor.android.Components.bitmap.FileUtils;

final class PagerRefreshClickListener implements DialogInterface.OnClickListener {
	
	final EditImageActivityBase activity;
	private final int position;
	PagerRefreshClickListener(EditImageActivityBase activity, final int position) {
		this.activity = activity;
		this.position = position;
	}
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		activity.pagerAdapter.removePage(position);
		final ApplicationBase application = (ApplicationBase) activity.getApplicationContext();
		// Listing the folder again means the new adapter reflects the files on disk now, in the
		// current sort order.
		final String[] paths = FileUtils.listFilePaths(activity.folderPath, application.getSortSettings().getSortType());
		activity.pagerAdapter = new ImagePagerAdapter(application, paths, activity);
		activity.imagePager.setOffscreenPageLimit(1);
		activity.imagePager.setAdapter(activity.pagerAdapter);
		// Example: removing the page at position 3 selects position 2.
		activity.imagePager.setCurrentItem(position - 1);
	}
}
