package com.solrodor.android.ImageProcessing.UI;

import android.content.DialogInterface;

final class BrowserItemSelectListener implements DialogInterface.OnClickListener {
	
	final EditImageBrowser browser;
	BrowserItemSelectListener(EditImageBrowser browser) {
		this.browser = browser;
	}
	@Override
	public final void onClick(final DialogInterface dialog, final int item) {
		browser.application.getSortSettings().setSortOrder(item);
		dialog.dismiss();
		browser.onItemSelected(browser.selectedItem);
	}
}
