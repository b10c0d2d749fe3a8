/*
 * Opens the browser's current item whenever the view is clicked, leaving all the work to the
 * browser.
 */
package com.solrodor.android.ImageProcessing.UI;

import android.view.View;

final class BrowserActionClickListener implements View.OnClickListener {
	
	final EditImageBrowser browser;
	BrowserActionClickListener(EditImageBrowser browser) {
		this.browser = browser;
	}
	@Override
	public final void onClick(final View view) {
		browser.openCurrent();
	}
}
