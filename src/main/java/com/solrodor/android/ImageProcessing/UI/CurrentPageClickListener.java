/*
 * On a view click, asks the activity to show its confirm dialog for the pager's current page
 * position.
 */
package com.solrodor.android.ImageProcessing.UI;

import android.view.View;

final class CurrentPageClickListener implements View.OnClickListener {
	
	final EditImageActivityBase activity;
	CurrentPageClickListener(EditImageActivityBase activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(final View view) {
		activity.showConfirmDialog(activity.imagePager.getCurrentItem());
	}
}
