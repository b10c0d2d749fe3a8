/*
 * Turns touches on the edit view into crop edits and pinch-zoom setup, writing shared state
 * straight into the view's fields. A down event records the start point and picks the crop region
 * under the finger. Moves then drag a handle, move the crop, or grow and shrink it evenly when the
 * touch began outside. A second finger enters mode 3 for zoom, and lifting any finger resets the
 * mode and the handle.
 */
package com.solrodor.android.ImageProcessing.UI;

import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.solrodor.android.Components.UI.MotionEventWrapper;

final class CropTouchListener implements View.OnTouchListener {
	
	final EditImageView view;
	CropTouchListener(EditImageView view) {
		this.view = view;
	}
	@Override
	public final boolean onTouch(final View touched, final MotionEvent e) {
		final MotionEventWrapper event = MotionEventWrapper.create(e);
		// Masking strips the pointer index bits, so second-finger events match the POINTER cases
		// below.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		// Respond to down, move and end events.
		case MotionEvent.ACTION_DOWN:
			// Save the current position of the image.
			this.view.matrix.set(this.view.displayMatrix);
			// previousPoint stays fixed for the whole gesture and is used on release to detect a
			// click, while touchOrigin moves with each handled drag.
			this.view.previousPoint.set(event.getX(), event.getY());
			this.view.touchOrigin.set(event.getX(), event.getY());

			// Determine the touched crop handle.
			this.view.currentHandle = EditImageView.findHandle(this.view, event);
			// Only a hit on the crop or one of its handles enters mode 5. A touch outside leaves
			// the mode unchanged, which lets the move branch resize evenly.
			if (this.view.currentHandle != CropRegion.Outside) {
				this.view.mode = 5;
			}
			this.view.showGrid = false;
			this.view.activity.setFullScreen(false);
			break;
		case MotionEvent.ACTION_UP:
			// Treat a touch that barely moved as a click.
			final int dx = (int) Math.abs(event.getX() - this.view.previousPoint.x);
			final int dy = (int) Math.abs(event.getY() - this.view.previousPoint.y);
			// Example: releasing 5 px right and 3 px down of the press gives dx 5 and dy 3, both
			// under 8, so it counts as a click. Because the casts truncate, 7.9 still passes.
			if (dx < 8 && dy < 8) {
				this.view.performClick();
			}
			//$FALL-THROUGH$
		case MotionEvent.ACTION_POINTER_UP:
			// Reached on any finger lift, including the primary finger through the fall-through,
			// so either finger ends both crop dragging and zoom.
			this.view.mode = 0;
			this.view.currentHandle = CropRegion.None;
			this.view.activity.setZoomEnabled(false);
			this.view.showGrid = true;
			break;
		case MotionEvent.ACTION_MOVE:
			// In mode 3 nothing in this branch runs, so moves during a zoom leave the crop
			// untouched here.
			if ((this.view.mode != 3)) {
				if (this.view.mode == 5) {
					
					final PointF currentViewPoint = new PointF(event.getX(), event.getY());
					final RectF bounds = this.view.getImageBounds();
					if (this.view.currentHandle == CropRegion.Inside) {
						EditImageView.moveCrop(this.view, event);
					} else if (this.view.currentHandle == CropRegion.TopLeft) {
						EditImageView.dragTopLeft(this.view, currentViewPoint, bounds);
					} else if (this.view.currentHandle == CropRegion.TopRight) {
						EditImageView.dragTopRight(this.view, currentViewPoint, bounds);
					} else if (this.view.currentHandle == CropRegion.BottomLeft) {
						EditImageView.dragBottomLeft(this.view, currentViewPoint, bounds);
					} else if (this.view.currentHandle == CropRegion.BottomRight) {
						EditImageView.dragBottomRight(this.view, currentViewPoint, bounds);
					} else if (this.view.currentHandle == CropRegion.Left) {
						EditImageView.dragLeft(this.view, currentViewPoint, bounds);
					} else if (this.view.currentHandle == CropRegion.Top) {
						this.view.dragCropY(currentViewPoint, bounds);
					} else if (this.view.currentHandle == CropRegion.Bottom) {
						this.view.resizeCropHeight(currentViewPoint, bounds);
					} else if (this.view.currentHandle == CropRegion.Right) {
						this.view.resizeCropWidth(currentViewPoint, bounds);
					}
					// Runs after every handle case, including moves of the whole crop.
					EditImageView.constrainCrop(this.view, true);
					// Keeps touchOrigin at the last handled point, so the next move measures from
					// here.
					this.view.touchOrigin.set(event.getX(), event.getY());
					
				} else if (this.view.currentHandle == CropRegion.Outside) {
					
					// Only horizontal motion counts. Example: a 20 px move right gives a step of
					// 5, which grows each side by 5 and each size by 10, while moving left shrinks
					// the crop.
					final double pixelsPerUnit = (event.getX() - this.view.touchOrigin.x) / 4.0;
					this.view.touchOrigin.set(event.getX(), event.getY());
					
					// Rejects a step that would take either size below 80. Example: a width of 84
					// and a step of -3 gives 78, so the event is consumed unchanged and the matrix
					// is not reapplied.
					if (this.view.cropSize.x + pixelsPerUnit * 2 < 80.0 ||
							this.view.cropSize.y + pixelsPerUnit * 2 < 80.0) {
						return true;
					}
					if (this.view.isAspectLocked()) {
						EditImageView.resizeByDistance(this.view, pixelsPerUnit);
					} else {
						// Shifting the origin back by the step while adding twice the step to the
						// size keeps the crop's centre fixed.
						this.view.cropOrigin.x -= pixelsPerUnit;
						this.view.cropOrigin.y -= pixelsPerUnit;
						this.view.cropSize.x += 2 * pixelsPerUnit;
						this.view.cropSize.y += 2 * pixelsPerUnit;
						EditImageView.constrainCrop(this.view, false);
					}
				}
			}
			break;
		// Handle finger 2 touch events.
		case MotionEvent.ACTION_POINTER_DOWN:
			// The finger gap is kept in scale, and a gap of 10 or less starts no zoom.
			this.view.scale = EditImageView.spacing(event);
			// Start zooming if the two fingers are far enough apart.
			if (this.view.scale > 10f) {
				// Snapshots the display matrix, so the zoom starts from the image's current
				// position.
				this.view.matrix.set(this.view.displayMatrix);
				this.view.mode = 3;
			}
			this.view.showGrid = false;
			this.view.activity.setFullScreen(false);
			break;
		default:
			break;
		}
		// Apply the current matrix and redraw.
		this.view.setImageMatrix(this.view.displayMatrix);
		// Every event except a rejected resize step reapplies displayMatrix and returns true, so
		// the view keeps receiving the gesture.
		this.view.invalidate();
		return true;
	}
}
