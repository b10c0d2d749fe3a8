/*
 * Closes the photo browser when its close button is clicked, by calling finish on that browser.
 */
package com.solrodor.android.PhotoManip;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {

    final PhotoBrowser browser;

    CloseClickListener(PhotoBrowser browser) {
        this.browser = browser;
    }

    @Override
    public final void onClick(View v) {
        browser.finish();
    }

}
