/*
 * Ties the activity's title view to an animation. The title becomes visible as the animation
 * starts and is removed from layout with GONE when it ends, so it shows only while animating;
 * repeats change nothing.
 */
package com.solrodor.android.ImageProcessing.UI;

import android.view.View;
import android.view.animation.Animation;

final class ImageVisibilityAnimationListener implements Animation.AnimationListener {
	
	final EditImageActivityBase activity;
	ImageVisibilityAnimationListener(EditImageActivityBase activity) {
		this.activity = activity;
	}
	@Override
	public final void onAnimationEnd(final Animation animation) {
		activity.titleView.setVisibility(View.GONE);
	}
	@Override
	public final void onAnimationRepeat(final Animation animation) { }
	@Override
	public final void onAnimationStart(final Animation animation) {
		activity.titleView.setVisibility(View.VISIBLE);
	}
}
