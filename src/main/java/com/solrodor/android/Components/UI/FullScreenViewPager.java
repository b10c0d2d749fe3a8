/*
 * Lets the pager swipe between pages only when the current TouchImageView is not zoomed, or when
 * it is panned to an edge and the finger moves away from that edge. onInterceptTouchEvent and
 * onTouchEvent apply the same test, using getTouchDelta to measure movement from the down point.
 * They pass the event to ViewPager only when the test holds. With no view set through
 * setCurrentView, both methods return false.
 */
package com.solrodor.android.Components.UI;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class FullScreenViewPager extends ViewPager {
	PointF downPoint;
	private TouchImageView imageView;
	public FullScreenViewPager(android.content.Context context) {
		super(context);
	}
	public FullScreenViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private float[] getTouchDelta(MotionEvent event) {
		// Returns null on down and on other actions; move and up give the x and y offset from the
		// last down point.
		float[] result = null;
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			downPoint = new PointF(event.getX(0), event.getY(0));
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			PointF curP = new PointF(event.getX(0), event.getY(0));
			result = new float[]{curP.x - downPoint.x, curP.y - downPoint.y};
			break;
		}
		return result;
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean dispatchEvent = false;
		// Up is always passed to ViewPager, whatever the checks below decide, and that return
		// value is dropped.
		if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
			super.onInterceptTouchEvent(event);
		}
		float[] delta = getTouchDelta(event);
		if (imageView != null) {
			if (imageView.isNotZoomed()) {
				dispatchEvent = super.onInterceptTouchEvent(event);
			} else if (delta != null
					&& imageView.atRightEdge
					&& delta[0] < 0) {
				// This branch is reached at the right edge with a leftward move: a down at x 300
				// then a move to 250 gives a delta of -50.
				dispatchEvent = super.onInterceptTouchEvent(event);
			} else if (delta != null
					&& imageView.atLeftEdge
					&& delta[0] > 0) {
				dispatchEvent = super.onInterceptTouchEvent(event);
			} else if (delta == null
					&& (imageView.atLeftEdge || imageView.atRightEdge)) {
				// No delta means a down or another action, and it passes whenever the image rests
				// at either edge.
				dispatchEvent = super.onInterceptTouchEvent(event);
			}
		}
		return dispatchEvent;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean dispatchEvent = false;
		if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
			super.onTouchEvent(event);
		}
		float[] delta = getTouchDelta(event);
		if (imageView != null) {
			if (imageView.isNotZoomed()) {
				dispatchEvent = super.onTouchEvent(event);
			} else if (delta != null
					&& imageView.atRightEdge
					&& delta[0] < 0) {
				dispatchEvent = super.onTouchEvent(event);
			} else if (delta != null
					&& imageView.atLeftEdge
					&& delta[0] > 0) {
				dispatchEvent = super.onTouchEvent(event);
			} else if (delta == null
					&& (imageView.atLeftEdge || imageView.atRightEdge)) {
				dispatchEvent = super.onTouchEvent(event);
			}
		}
		return dispatchEvent;
	}

	public void setCurrentView(TouchImageView currentView) {
		imageView = currentView;
	}

}
