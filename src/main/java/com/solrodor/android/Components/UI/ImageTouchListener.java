/*
 * Turns touch events on a TouchImageView into drags, pinch zooms and double-tap zoom toggles by
 * editing the view's shared matrix, scale, bounds and gesture fields directly. Each event first
 * refreshes the view's matrix values, then the action sets a mode (1 drag, 2 pinch, 0 idle) that
 * ACTION_MOVE later acts on. When the view is locked, some branches return before the matrix is
 * applied and redrawn. An optional touch callback hears gesture starts and ends, and onTouch
 * returns false on every path.
 */
package com.solrodor.android.Components.UI;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

/** Touch listener for pans and zooms in the touch image view */
final class ImageTouchListener implements View.OnTouchListener
{
	/** Pointer to the TouchImageView that this is connected to  */
	final TouchImageView imageView;

	/** Create a new TouchListener for the provided TouchImageView
	 * 
	 * @param view the TouchImageView to interact with
	 */
	ImageTouchListener(TouchImageView view)
	{
		this.imageView = view;
	}
	
	/**
	 * Handle drags, pinch zooms and double taps on the image
	 */
	public final boolean onTouch(View v, MotionEvent event)
	{
		MotionEventWrapper e = MotionEventWrapper.create(event);
		// Runs before any branch so the translation and scale checks below work on the matrix as
		// it is now.
		imageView.readMatrixValues();
		PointF curr = new PointF(e.getX(), e.getY());
		switch (e.getAction() & MotionEvent.ACTION_MASK)
		{
			case MotionEvent.ACTION_DOWN:
				imageView.touchReleased = false;
				// Snapshot of the matrix at the start of the gesture.
				imageView.savedMatrix.set(imageView.matrix);
				imageView.last.set(e.getX(), e.getY());
				imageView.start.set(imageView.last);
				imageView.mode = 1;
				if (imageView.touchCallback != null)
				{
					imageView.touchCallback.onTouchStart(true);
				}
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// A pinch only starts when the two fingers are more than 10 pixels apart; closer
				// pairs leave the mode unchanged.
				imageView.oldDist = TouchImageView.spacing(e);
				if (imageView.oldDist > 10.0f)
				{
					imageView.savedMatrix.set(imageView.matrix);
					TouchImageView.midPoint(imageView.mid, e);
					imageView.mode = 2;
				}
				if (imageView.touchCallback != null)
				{
					imageView.touchCallback.onTouchStart(true);
				}
				break;
			case MotionEvent.ACTION_UP:
				imageView.touchReleased = true;
				imageView.mode = 0;
				int cx = (int) Math.abs(e.getX() - imageView.start.x);
				int cy = (int) Math.abs(e.getY() - imageView.start.y);
				// A release within 10 pixels of the down point on both axes is a tap, e.g. down
				// (100,100), up (105,92) gives cx 5, cy 8.
				if (cx < 10 && cy < 10)
				{
					imageView.performClick();
					
					// A second tap within 600ms toggles between the minimum and maximum zoom
					long now = System.currentTimeMillis();
					if (now - imageView.lastPressTime <= 600L)
					{
						if (imageView.locked)
						{
							Toast.makeText(imageView.context, imageView.lockedMessage, Toast.LENGTH_SHORT).show();
							return false;
						}
						
						// At a scale of exactly 1.0 the tap zooms to maxScale around the tap
						// point; any other scale returns to minScale around the view centre, e.g.
						// saveScale 2.5 and minScale 1 give a factor of 0.4.
						if (imageView.saveScale == 1.0f)
						{
							float zoomX = imageView.maxScale / imageView.saveScale;
							float zoomY = imageView.maxScale / imageView.saveScale;
							
							imageView.matrix.postScale(zoomX, zoomY, imageView.start.x, imageView.start.y);
							imageView.applyScale(zoomX, zoomY, imageView.start.x, imageView.start.y);
							
							imageView.saveScale = imageView.maxScale;
						}
						else
						{
							float zoomX = imageView.minScale / imageView.saveScale;
							float zoomY = imageView.minScale / imageView.saveScale;
							
							imageView.matrix.postScale(zoomX, zoomY, imageView.viewWidth / 2, imageView.viewHeight / 2);
							imageView.applyScale(zoomX, zoomY, imageView.viewWidth / 2, imageView.viewHeight / 2);
							
							imageView.saveScale = imageView.minScale;
						}
						
						imageView.updateBounds();
						imageView.translateWithinBounds(0, 0);
						
						// Reset so a third tap starts a new pair instead of toggling again.
						imageView.lastPressTime = 0;
					}
					else
					{
						imageView.lastPressTime = now;
					}
					
					// Locked taps return before centring, onTouchEnd and the matrix update.
					if (imageView.locked)
					{
						return false;
					}
					
					if (imageView.saveScale == imageView.minScale)
					{
						imageView.centerImage();
					}
				}
				if (imageView.touchCallback != null)
				{
					imageView.touchCallback.onTouchEnd(true);
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				imageView.mode = 0;
				imageView.velocity = 0;
				if (imageView.locked == false)
				{
					imageView.savedMatrix.set(imageView.matrix);
					
					// Re-measured so a later pinch compares against the current finger spacing.
					imageView.oldDist = TouchImageView.spacing(e);
					
					if (imageView.touchCallback != null)
					{
						imageView.touchCallback.onTouchEnd(true);
					}
				}
				else
				{
					return false;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				imageView.touchReleased = false;
				if (imageView.locked == false)
				{
					if (imageView.mode == 1)
					{
						float dx = curr.x - imageView.last.x;
						float dy = curr.y - imageView.last.y;
						
						long now = System.currentTimeMillis();
						long elapsed = now - imageView.lastDragTime;
						float distance = (float) TouchImageView.distance(curr, imageView.last);
						
						// Speed in pixels per millisecond, damped by 0.9, e.g. 30 pixels over 15
						// ms gives a velocity of 1.8.
						float speed = distance / (float) elapsed;
						imageView.velocity = speed * 0.9f;
						
						imageView.lastDragTime = now;
						
						imageView.translateWithinBounds(dx, dy);
						imageView.lastDelta.set(dx, dy);
						imageView.last.set(curr.x, curr.y);
					}
					else if (imageView.mode == 2)
					{
						float newDist = TouchImageView.spacing(e);
						// A pinch step is skipped unless two pointers are down and the spacing
						// changed by 10 to 50 pixels, e.g. oldDist 200 and newDist 230 apply a
						// scale of 1.15.
						if (event.getPointerCount() < 2 || 10.0f > Math.abs(imageView.oldDist - newDist) || Math.abs(imageView.oldDist - newDist) > 50.0f)
						{
							break;
						}
						
						float scale = newDist / imageView.oldDist;
						imageView.oldDist = newDist;
						
						float origScale = imageView.saveScale;
						imageView.saveScale *= scale;
						// Clamps the total scale and recomputes the step, e.g. saveScale 2.8,
						// maxScale 3 and step 1.15 give 3 and a step of about 1.071.
						if (imageView.saveScale > imageView.maxScale)
						{
							imageView.saveScale = imageView.maxScale;
							scale = imageView.maxScale / origScale;
						}
						else if (imageView.saveScale < imageView.minScale)
						{
							imageView.saveScale = imageView.minScale;
							scale = imageView.minScale / origScale;
						}
						
						imageView.updateBounds();
						
						// If the scaled image fits the view in either dimension it scales about
						// the view centre; otherwise about the midpoint between the fingers.
						if (imageView.origWidth * imageView.saveScale <= imageView.viewWidth || imageView.origHeight * imageView.saveScale <= imageView.viewHeight)
						{
							imageView.matrix.postScale(scale, scale, imageView.viewWidth / 2, imageView.viewHeight / 2);
							imageView.applyScale(scale, scale, imageView.viewWidth / 2, imageView.viewHeight / 2);
							
							if (scale < 1)
							{
								imageView.readMatrixValues();
								if (scale < 1)
								{
									imageView.centerImage();
								}
							}
						}
						else
						{
							PointF mid = TouchImageView.midPointOf(e);
							imageView.matrix.postScale(scale, scale, mid.x, mid.y);
							imageView.applyScale(scale, scale, mid.x, mid.y);
							
							imageView.readMatrixValues();
							
							if (scale < 1)
							{
								// When shrinking, translation is pulled back into the range from
								// -right to 0, e.g. translation -500 with right 400 moves by +100
								// to -400; the y axis uses bottom the same way.
								if (imageView.translation.x < -imageView.right)
								{
									float fixTransX = -(imageView.translation.x + imageView.right);
									imageView.matrix.postTranslate(fixTransX, 0);
									imageView.translation.x += fixTransX;
								}
								else if (imageView.translation.x > 0)
								{
									float fixTransX = -imageView.translation.x;
									imageView.matrix.postTranslate(fixTransX, 0);
									imageView.translation.x += fixTransX;
								}
								
								if (imageView.translation.y < -imageView.bottom)
								{
									float fixTransY = -(imageView.translation.y + imageView.bottom);
									imageView.matrix.postTranslate(0, fixTransY);
									imageView.translation.y += fixTransY;
								}
								else if (imageView.translation.y > 0)
								{
									float fixTransY = -imageView.translation.y;
									imageView.matrix.postTranslate(0, fixTransY);
									imageView.translation.y += fixTransY;
								}
							}
						}
						
						imageView.scaleChanged();
					}
					break;
				}
				else
				{
					return false;
				}
		}
		// Commits every change made above to the view and redraws it.
		imageView.setImageMatrix(imageView.matrix);
			
		imageView.invalidate();
		
		return false;
	}
}
