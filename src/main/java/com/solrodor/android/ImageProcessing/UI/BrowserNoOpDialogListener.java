/*
 * Handles a dialog button press by doing nothing, so the dialog's own default behaviour is the
 * only effect.
 */
package com.solrodor.android.ImageProcessing.UI;

import android.content.DialogInterface;

final class BrowserNoOpDialogListener implements DialogInterface.OnClickListener {
	
	final EditImageBrowser browser;
	BrowserNoOpDialogListener(EditImageBrowser browser) {
		this.browser = browser;
	}
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
	}
}
