package com.solrodor.android.Components.UI;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Full-screen image view that pans, pinch zooms and double-tap zooms through ImageTouchListener */
public class TouchImageView extends ImageView
{
	/** Notified when a touch starts and ends */
	interface TouchCallback
	{
		void onTouchStart(boolean touched);
		void onTouchEnd(boolean touched);
	}

	Context context;
	Matrix matrix = new Matrix();
	Matrix savedMatrix = new Matrix();
	PointF last = new PointF();
	PointF start = new PointF();
	PointF mid = new PointF();
	PointF lastDelta = new PointF();
	/** Current translation of the image, read from the matrix */
	PointF translation = new PointF();
	/** 0 none, 1 drag, 2 zoom */
	int mode = 0;
	boolean touchReleased = true;
	boolean locked = false;
	boolean atLeftEdge = true;
	boolean atRightEdge = true;
	float oldDist = 1f;
	float velocity = 0;
	/** Size of the image fitted into the view at scale 1 */
	float origWidth = 0;
	float origHeight = 0;
	/** How far the zoomed image reaches past the view's right and bottom edges */
	float right = 0;
	float bottom = 0;
	float viewWidth = 0;
	float viewHeight = 0;
	float saveScale = 1f;
	float minScale = 1f;
	float maxScale = 3f;
	long lastPressTime = 0;
	long lastDragTime = 0;
	CharSequence lockedMessage = "";
	TouchCallback touchCallback = null;
	private boolean hasBigImage = false;
	private boolean loading = false;

	public TouchImageView(Context context)
	{
		this(context, null);
	}

	public TouchImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		setScaleType(ScaleType.MATRIX);
		setClickable(true);
		setOnTouchListener(new ImageTouchListener(this));
	}

	/** Distance between the first two pointers */
	static float spacing(MotionEventWrapper event)
	{
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/** Sets point to the middle of the first two pointers */
	static void midPoint(PointF point, MotionEventWrapper event)
	{
		point.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
	}

	static PointF midPointOf(MotionEventWrapper event)
	{
		PointF point = new PointF();
		midPoint(point, event);
		return point;
	}

	static double distance(PointF a, PointF b)
	{
		return Math.sqrt((a.x - b.x) * (a.x - b.x) + (a.y - b.y) * (a.y - b.y));
	}

	void readMatrixValues()
	{
		float[] values = new float[9];
		matrix.getValues(values);
		translation.set(values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]);
	}

	/** Refreshes the translation after the caller has scaled the matrix */
	void applyScale(float scaleX, float scaleY, float pivotX, float pivotY)
	{
		readMatrixValues();
	}

	void updateBounds()
	{
		right = Math.max(0, origWidth * saveScale - viewWidth);
		bottom = Math.max(0, origHeight * saveScale - viewHeight);
	}

	/** Moves the image, keeping it inside the view, and centres an axis where it is smaller */
	void translateWithinBounds(float dx, float dy)
	{
		readMatrixValues();
		float x = origWidth * saveScale <= viewWidth ? (viewWidth - origWidth * saveScale) / 2
				: Math.min(0, Math.max(-right, translation.x + dx));
		float y = origHeight * saveScale <= viewHeight ? (viewHeight - origHeight * saveScale) / 2
				: Math.min(0, Math.max(-bottom, translation.y + dy));
		matrix.postTranslate(x - translation.x, y - translation.y);
		scaleChanged();
	}

	void centerImage()
	{
		translateWithinBounds(0, 0);
	}

	void scaleChanged()
	{
		readMatrixValues();
		atLeftEdge = right <= 0 || translation.x >= -1f;
		atRightEdge = right <= 0 || translation.x <= 1f - right;
	}

	boolean isNotZoomed()
	{
		return saveScale <= minScale;
	}

	void setHasBigImage(boolean hasBigImage)
	{
		this.hasBigImage = hasBigImage;
	}

	void setIsLoading(boolean loading)
	{
		this.loading = loading;
	}

	boolean isLoading()
	{
		return loading;
	}

	@Override
	public void setImageBitmap(Bitmap bitmap)
	{
		super.setImageBitmap(bitmap);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;
		fitImage();
	}

	/** Fits the whole image into the view, centred, at scale 1 */
	private void fitImage()
	{
		Drawable drawable = getDrawable();
		if (drawable == null || viewWidth == 0 || viewHeight == 0)
		{
			return;
		}
		float scale = Math.min(viewWidth / drawable.getIntrinsicWidth(), viewHeight / drawable.getIntrinsicHeight());
		matrix.setScale(scale, scale);
		origWidth = drawable.getIntrinsicWidth() * scale;
		origHeight = drawable.getIntrinsicHeight() * scale;
		saveScale = 1f;
		updateBounds();
		translateWithinBounds(0, 0);
		setImageMatrix(matrix);
	}
}
