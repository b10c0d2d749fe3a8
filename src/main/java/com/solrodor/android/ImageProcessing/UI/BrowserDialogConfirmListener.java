/*
 * Handles the confirm button of a batch dialog. In delete-all mode it launches the editor for the
 * job's current path; otherwise it re-applies the save prompt prefix and shows the job's dialog
 * again.
 */
package com.solrodor.android.ImageProcessing.UI;

import android.content.DialogInterface;

import com.solrodor.android.Components.UI.BrowserHandler;

final class BrowserDialogConfirmListener implements DialogInterface.OnClickListener {
	
	final EditImageBrowser browser;
	BrowserDialogConfirmListener(EditImageBrowser browser) {
		this.browser = browser;
	}
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// Advancing comes first, so both branches below act on the job's new current position.
		browser.batchJob.advance();
		if (browser.batchJob.getMode() == BrowserHandler.MODE_DELETE_ALL) {
			browser.launchEditorForResult(browser.batchJob.getCurrentPath());
		} else {
			final String message = browser.getResources().getString(EditImageBrowser.savePromptFormat);
			browser.batchJob.setPrefix(message);
			browser.showDialog(browser.batchJob.getDialogId());
		}
	}
}
