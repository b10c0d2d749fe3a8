/*
 * Forwards any click on the view to the owning activity's controller as a save request. The
 * listener keeps no state of its own.
 */
package com.solrodor.android.ImageProcessing.UI;

import android.view.View;

final class ActivityActionClickListener implements View.OnClickListener {
	
	final EditImageActivityBase activity;
	ActivityActionClickListener(EditImageActivityBase activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(final View view) {
		activity.controller.requestSave();
	}
}
