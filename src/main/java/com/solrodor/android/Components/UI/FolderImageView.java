/*
 * Draws the image normally, then draws a 2-pixel white outline over a centered square as tall as
 * the view.
 */
package com.solrodor.android.Components.UI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.ImageView;

/**
 * draw folder thumbnail with crop line
 *
 */
public class FolderImageView extends ImageView {

	public FolderImageView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// draw frame
		Rect clip = canvas.getClipBounds();
		int w = getWidth();
		int h = getHeight();
		// For a 200x120 view, left = (200 - 120) / 2 = 40 and right = 160, while top and bottom
		// keep the clip bounds.
		clip.left = (w - h) / 2;
		clip.right = clip.left + h;
		Paint p = new Paint();
		p.setColor(Color.argb(255, 255, 255, 255));
		p.setStrokeWidth(2);
		p.setStyle(Paint.Style.STROKE);
		canvas.drawRect(clip, p);
	}

}
