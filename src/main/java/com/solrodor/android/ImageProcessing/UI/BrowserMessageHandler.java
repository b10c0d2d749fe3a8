/*
 * Receives completion messages from background work on the browser. Any open progress dialog is
 * dismissed, the images are prepared again and the dialog is cleared.
 */
package com.solrodor.android.ImageProcessing.UI;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.solrodor.android.Components.UI.ImageBrowserBase;

final class BrowserMessageHandler extends Handler {
	
	final EditImageBrowser browser;
	BrowserMessageHandler(EditImageBrowser browser) {
		this.browser = browser;
	}
	@Override
	public final void handleMessage(final Message msg) {
		if (browser.progressDialog != null) {
			browser.progressDialog.dismiss();
			browser.prepareImages();
			EditImageBrowser.clearProgressDialog(browser);
		}
		// WallpaperSetRunnable sends 0 on a failed decode or an IOException and 1 otherwise, so
		// only failures show the error toast.
		if (msg.what == 0) {
			Toast.makeText(browser, ImageBrowserBase.errorMessage, Toast.LENGTH_SHORT).show();
		}
	}
}
