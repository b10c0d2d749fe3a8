package com.solrodor.android.Components.UI;

import android.view.MotionEvent;

/** MotionEventWrapper for Eclair and later, where a MotionEvent carries several pointers */
class MotionEventWrapperEclair extends MotionEventWrapper
{
	/** @param event the MotionEvent to wrap */
	protected MotionEventWrapperEclair(MotionEvent event)
	{
		super(event);
	}

	/**
	 * @param pointerIndex index of the pointer to look for
	 * @return X position of that pointer
	 */
	@Override
	public float getX(int pointerIndex)
	{
		return event.getX(pointerIndex);
	}

	/**
	 * @param pointerIndex index of the pointer to look for
	 * @return Y position of that pointer
	 */
	@Override
	public float getY(int pointerIndex)
	{
		return event.getY(pointerIndex);
	}
}
