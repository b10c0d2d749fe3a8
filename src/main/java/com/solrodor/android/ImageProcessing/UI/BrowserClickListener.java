/*
 * On a view click, asks the browser to show its selection dialog through a static helper on the
 * browser.
 */
package com.solrodor.android.ImageProcessing.UI;

import android.view.View;

final class BrowserClickListener implements View.OnClickListener {
	
	final EditImageBrowser browser;
	BrowserClickListener(EditImageBrowser browser) {
		this.browser = browser;
	}
	@Override
	public final void onClick(final View v) {
		EditImageBrowser.showSelectDialog(browser);
	}
}
