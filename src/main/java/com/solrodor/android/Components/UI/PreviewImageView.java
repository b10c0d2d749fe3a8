package com.solrodor.android.Components.UI;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.GridView;
import android.widget.ImageView;

import com.solrodor.android.Components.images.ImageSource;

/**
 * Grid cell of a preview image: draws a frame when the source asks for borders, and marks the
 * cell when it is selected.
 */
public class PreviewImageView extends ImageView {

	private ImageSource source = null;

	public PreviewImageView(Context context, ImageSource source) {
		super(context);
		this.source = source;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (source.isDrawBorder()) {
			// draw frame
			Paint p = new Paint();
			p.setColor(Color.argb(255, 255, 255, 255));
			p.setStrokeWidth(2);
			p.setStyle(Paint.Style.STROKE);
			canvas.drawRect(new Rect(0, 0, getWidth(), getHeight()), p);
		}
		// the grid resets the views' selected state on layout, so the adapter's selection is read
		if (((FileGridAdapter) ((GridView) getParent()).getAdapter()).isSelected(getId())) {
			// the mark sits in the lower right corner
			Bitmap mark = source.getBitmap();
			canvas.drawBitmap(mark, getWidth() - mark.getWidth(), getHeight() - mark.getHeight(), null);
		}
	}

}
