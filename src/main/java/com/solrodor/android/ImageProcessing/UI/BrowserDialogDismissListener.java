/*
 * Cancels a batch operation from its dialog: the browser's batch job is dropped, then the
 * browser's mode is reset.
 */
package com.solrodor.android.ImageProcessing.UI;

import android.content.DialogInterface;

final class BrowserDialogDismissListener implements DialogInterface.OnClickListener {
	
	final EditImageBrowser browser;
	BrowserDialogDismissListener(EditImageBrowser browser) {
		this.browser = browser;
	}
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		browser.batchJob = null;
		EditImageBrowser.resetMode(browser);
	}
}
