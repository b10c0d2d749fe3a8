/*
 * Stand-in for the Google AdMob SDK (not available): an empty banner view; loadAd does nothing
 * and makes no network call.
 */
package com.google.ads;

import android.app.Activity;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Activity activity, AdSize size, String publisherId) {
        super(activity);
    }

    public void loadAd(AdRequest request) {
    }
}
