/*
 * Applies a sort choice from a list dialog, closes the dialog and redisplays the current folder.
 */
package com.solrodor.android.ImageProcessing.UI;

import android.content.DialogInterface;

final class BrowserItemSelectListener implements DialogInterface.OnClickListener {
	
	final EditImageBrowser browser;
	BrowserItemSelectListener(EditImageBrowser browser) {
		this.browser = browser;
	}
	@Override
	public final void onClick(final DialogInterface dialog, final int item) {
		// The clicked list index is stored directly as the sort type, so the dialog's item order
		// must match the sort type values.
		browser.app.getSortSettings().setSortType(item);
		dialog.dismiss();
		browser.showFolder(browser.currentPath, null);
	}
}
