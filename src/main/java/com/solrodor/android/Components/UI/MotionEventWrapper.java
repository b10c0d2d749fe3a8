package com.solrodor.android.Components.UI;

import android.view.MotionEvent;

/** a wrapper for MotionEvent in order to neatly handle
 * pre and post Cupcake issues */
public class MotionEventWrapper
{
	/** The MotionEvent to wrap around */
	protected MotionEvent event;

	/** @param event the MotionEvent to wraps */
	protected MotionEventWrapper(MotionEvent event)
	{
		this.event = event;
	}

	/** If possible creates a MotionEventWrapperEclair object,
	 * if not possible creates a generic MotionEventWrapper object
	 * @param event the MotionEvent to be wrapped
	 * @return either a generic MotionEventWrapper or a MotionEventWrapperEclair wrapped around the provided MotionEvent
	 */
	public final static MotionEventWrapper create(MotionEvent event)
	{
		MotionEventWrapper eventWrapper = null;
		try
		{
			eventWrapper = new MotionEventWrapperEclair(event);
		}
		catch (VerifyError e)
		{
			// A VerifyError happens for the Eclair wrapper on pre-Eclair versions
			eventWrapper = new MotionEventWrapper(event);
		}
		return eventWrapper;
	}
	
	/**
	 * Checks the pointer index for event, issues exception if index isn't valid
	 * 
	 * @param pointerIndex the pointer index to check for
	 */
	private static void checkPointerIndex(int pointerIndex)
	{
		if (pointerIndex > 0)
		{
			throw new IllegalArgumentException("Invalid pointer " +
					"index for Donut/Cupcake");
		}
	}
	
	/**
	 * getX with multipointer friendly
	 * 
	 * @param pointerIndex index of the pointer to look for
	 * @return X position of the pointer
	 */
	public float getX(int pointerIndex)
	{
		checkPointerIndex(pointerIndex);
		return event.getX();
	}
	
	/**
	 * get the action from the wrapped MotionEvent
	 * 
	 * @return the getAction result from the MotionEvent
	 */
	public final int getAction()
	{
		return event.getAction();
	}
	
	/**
	 * Get the x pos from the base MotionEvent
	 * 
	 * @return the MotionEvent's X position
	 */
	public final float getX()
	{
		return event.getX();
	}
	
	/** getY for a pointer index; only the first pointer is supported here
	 * @param pointerIndex desired pointer to get the Y position for
	 * @return the Y position for the pointer
	 */
	public float getY(int pointerIndex)
	{
		checkPointerIndex(pointerIndex);
		return event.getY();
	}
	
	/**
	 * get the Y position from the wrapped MotionEvent
	 * 
	 * @return the MotionEvent's getY value
	 */
	public final float getY()
	{
		return event.getY();
	}
}
