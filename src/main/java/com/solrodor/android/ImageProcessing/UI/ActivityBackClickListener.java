/*
 * Forwards a click, such as on the editor's cancel button, to the activity's onBackPressed, so it
 * acts exactly like the Back key.
 */
package com.solrodor.android.ImageProcessing.UI;

import android.view.View;

final class ActivityBackClickListener implements View.OnClickListener {
	
	final EditImageActivityBase activity;
	ActivityBackClickListener(EditImageActivityBase activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(final View view) {
		activity.onBackPressed();
	}
}
