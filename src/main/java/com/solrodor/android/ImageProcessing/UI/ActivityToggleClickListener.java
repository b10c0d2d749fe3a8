/*
 * Flips the controller's visibility on each view click. Both branches call toggle, so the result
 * does not depend on the state that isVisible reports.
 */
package com.solrodor.android.ImageProcessing.UI;

import android.view.View;

final class ActivityToggleClickListener implements View.OnClickListener {
	
	final EditImageActivityBase activity;
	ActivityToggleClickListener(EditImageActivityBase activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(final View view) {
		if (!activity.controller.isVisible()) {
			activity.controller.toggle();
		} else {
			activity.controller.toggle();
		}
	}
}
