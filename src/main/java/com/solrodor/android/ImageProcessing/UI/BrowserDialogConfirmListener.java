package com.solrodor.android.ImageProcessing.UI;

import android.content.DialogInterface;

import com.solrodor.android.Components.UI.DialogCodes;

final class BrowserDialogConfirmListener implements DialogInterface.OnClickListener {
	
	final EditImageBrowser browser;
	BrowserDialogConfirmListener(EditImageBrowser browser) {
		this.browser = browser;
	}
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		browser.dialog.advance();
		if (browser.dialog.getState() == DialogCodes.DONE) {
			browser.launchEditorForResult(browser.dialog.getPath());
		} else {
			final String message = String.format(browser.getResources().getString(EditImageBrowser.savePromptFormat), browser.dialog.getPath());
			browser.dialog.setMessage(message);
			browser.showDialog(browser.dialog.createDialogId());
		}
	}
}
