/*
 * Starts a batch job from the images selected in the browser's adapter, or shows a short toast
 * when nothing is selected.
 */
package com.solrodor.android.ImageProcessing.UI;

import android.view.View;
import android.widget.Toast;

import com.solrodor.android.Components.UI.BrowserHandler;

final class BrowserShowSelectDialogListener implements View.OnClickListener {
	
	final EditImageBrowser browser;
	BrowserShowSelectDialogListener(EditImageBrowser browser) {
		this.browser = browser;
	}
	@Override
	public final void onClick(final View v) {
		browser.pendingItems = browser.imageAdapter.getSelectedItems();
		if (browser.pendingItems.size() == 0) {
			Toast.makeText(browser, EditImageBrowser.noImagesRes, Toast.LENGTH_SHORT).show();
		} else {
			// The prefix and the dialog id both come from this job, so it must exist before they
			// are set and shown.
			browser.batchJob = new BrowserHandler(EditImageBrowser.progressDialogId, browser, browser.imageAdapter.getSelectedItems(), false);
			final String message = browser.getResources().getString(EditImageBrowser.savePromptFormat);
			browser.batchJob.setPrefix(message);
			browser.showDialog(browser.batchJob.getDialogId());
		}
	}
}
