/*
 * Stand-in for the AdWhirl ad SDK (not available): an empty ad view. It shows no ad, starts no
 * thread and makes no network call.
 */
package com.adwhirl;

import android.app.Activity;
import android.widget.FrameLayout;

public class AdWhirlLayout extends FrameLayout {
    public AdWhirlLayout(Activity activity, String key) {
        super(activity);
    }
}
