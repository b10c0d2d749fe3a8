/*
 * Handles a dialog button press by doing nothing, so the dialog's own default behaviour is the
 * only effect of the click.
 */
package com.solrodor.android.ImageProcessing.UI;

import android.content.DialogInterface;

final class ActivityNoOpDialogListener implements DialogInterface.OnClickListener {
	
	final EditImageActivityBase activity;
	ActivityNoOpDialogListener(EditImageActivityBase activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
	}
}
