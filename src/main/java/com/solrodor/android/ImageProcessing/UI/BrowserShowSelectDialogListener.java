package com.solrodor.android.ImageProcessing.UI;

import android.view.View;
import android.widget.Toast;

import com.solrodor.android.Components.UI.DialogCodes;

final class BrowserShowSelectDialogListener implements View.OnClickListener {
	
	final EditImageBrowser browser;
	BrowserShowSelectDialogListener(EditImageBrowser browser) {
		this.browser = browser;
	}
	@Override
	public final void onClick(final View v) {
		browser.pendingItems = browser.itemSelection.getSelectedItems();
		if (browser.pendingItems.size() == 0) {
			Toast.makeText(browser, EditImageBrowser.NO_ITEMS_MESSAGE, Toast.LENGTH_SHORT).show();
		} else {
			browser.dialog = new DialogCodes(EditImageBrowser.progressDialogId, browser, browser.itemSelection.getSelectedItems(), false);
			final String message = String.format(browser.getResources().getString(EditImageBrowser.savePromptFormat), browser.dialog.getPath());
			browser.dialog.setMessage(message);
			browser.showDialog(browser.dialog.createDialogId());
		}
	}
}
