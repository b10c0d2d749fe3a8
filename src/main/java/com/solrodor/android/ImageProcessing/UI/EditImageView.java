/*
 * Shows a bitmap that can be turned in quarter turns and flipped, with a crop rectangle the user
 * drags over it. updateMatrix builds displayMatrix, which maps bitmap pixels to view coordinates
 * with the turned image fitted and centred, and also keeps its inverse. setRect, setCropSize and
 * getCropRect use these to convert the crop between the two spaces. The crop is held in cropOrigin
 * and cropSize in view coordinates and is changed by the static drag helpers from offsets against
 * touchOrigin; the resize paths hold it to at least 80 pixels per side. While cropping is on,
 * onDraw shades the area outside the crop and draws the outline and handle marks.
 */
package com.solrodor.android.ImageProcessing.UI;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.View;
import android.widget.ImageView;

import com.solrodor.android.Components.Objects.ApplicationBase;
import com.solrodor.android.Components.Objects.SettingsBase;
import com.solrodor.android.Components.UI.MotionEventWrapper;
import com.solrodor.android.Components.bitmap.AppUtils;

public class EditImageView extends ImageView {
  /**
   * Side length of each square corner hit area, and thickness of each edge band, in findHandle. It
   * is static, so every instance shares it, and init resets it from the display density.
   */
  static float              handleSize         = 40.0F;
  /**
   * Maps bitmap pixels to view coordinates. updateMatrix rebuilds it, and the crop code uses it to
   * place the crop over the image.
   */
  Matrix                    displayMatrix      = new Matrix();
  Matrix                    matrix             = new Matrix();
  /**
   * Inverse of displayMatrix, mapping view points back to bitmap pixels. It is replaced only when
   * displayMatrix can be inverted.
   */
  private Matrix            inverseMatrix      = new Matrix();
  int                       mode               = 0;
  CropRegion                currentHandle      = CropRegion.None;
  android.graphics.PointF    previousPoint      = new PointF();
  /**
   * Reference point for drags: every drag method measures its offset from here, not from the
   * previous event.
   */
  android.graphics.PointF    touchOrigin        = new PointF();
  /**
   * Top-left corner and size of the crop, both in view coordinates. setRect and resizeBy assign
   * new PointF objects, while the other methods write their fields in place.
   */
  android.graphics.PointF    cropOrigin         = new PointF(0.0F, 0.0F);
  android.graphics.PointF    cropSize           = new PointF(0.0F, 0.0F);
  float                     scale              = 1.0F;
  private Bitmap            image              = null;
  TouchActivityBase         activity           = null;
  /**
   * While false, onDraw draws no crop overlay. setRect turns it on and clearCrop turns it off.
   */
  private boolean             cropping           = false;
  boolean                   showGrid           = true;
  /**
   * Running rotation in radians. rotateRight and rotateLeft change it by quarter turns, and it is
   * never wrapped back to one turn.
   */
  private double                  rotation           = 0.0;
  private boolean             flippedHorizontal  = false;
  private boolean             flippedVertical    = false;
  /**
   * Crop width divided by height. isAspectLocked treats 0, or any value outside 0.05 to 20, as a
   * free crop.
   */
  float                     aspectRatio        = 0.0F;
  private View.OnTouchListener    touchListener      = new CropTouchListener(this);

  public EditImageView(Context context) {
    super(context);
    init(context);
  }

  public EditImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public EditImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context);
  }

  // Distance between the first two pointers of a multi-touch event.
  static float spacing(MotionEventWrapper event)
  {
    float dx = event.getX(0) - event.getX(1);
    float dy = event.getY(0) - event.getY(1);
    return FloatMath.sqrt(dx * dx + dy * dy);
  }

  private android.graphics.Point getDragDirection(android.graphics.PointF point)
  {
    android.graphics.Point direction = new Point();
    // Zero movement counts as -1, so an axis with no offset reads as moving left or up. Example:
    // origin (50,50) and point (60,40) give (1,-1).
    if (point.x - this.touchOrigin.x > 0.0F)
      direction.x = 1;
    else
      direction.x = -1;
    if (point.y - this.touchOrigin.y > 0.0F)
      direction.y = 1;
    else
      direction.y = -1;
    return direction;
  }

  static android.graphics.RectF centeredRect(android.graphics.PointF center, float width, float height)
  {
    // Example: center (100,100), width 40 and height 20 give left 80, top 90, right 120, bottom
    // 110.
    return new RectF(center.x - width / 2.0F, center.y - height / 2.0F, center.x + width / 2.0F, center.y + height / 2.0F);
  }

  // Determines which part of the crop rectangle (corner, edge, inside) is under the touch point.
  static CropRegion findHandle(EditImageView view, MotionEventWrapper event)
  {
    float x = event.getX();
    float y = event.getY();
    PointF origin = view.cropOrigin;
    PointF size = view.cropSize;
    // Corners are tested first, then edges, then the interior, so a point inside both a corner
    // square and an edge band reports the corner. Example: origin (100,100), size (200,150),
    // handleSize 40. Touch (110,95) falls in the 80 to 120 square and is TopLeft. Touch (200,95)
    // misses every corner and lands in the Top band.
    if (centeredRect(origin, handleSize, handleSize).contains(x, y))
      return CropRegion.TopLeft;
    if (centeredRect(new PointF(origin.x + size.x, origin.y + size.y), handleSize, handleSize).contains(x, y))
      return CropRegion.BottomRight;
    if (centeredRect(new PointF(origin.x, origin.y + size.y), handleSize, handleSize).contains(x, y))
      return CropRegion.BottomLeft;
    if (centeredRect(new PointF(origin.x + size.x, origin.y), handleSize, handleSize).contains(x, y))
      return CropRegion.TopRight;
    // Each edge band is handleSize thick, as long as its side, and centred on that side.
    if (centeredRect(new PointF(origin.x + size.x / 2.0F, origin.y), size.x, handleSize).contains(x, y))
      return CropRegion.Top;
    if (centeredRect(new PointF(origin.x, origin.y + size.y / 2.0F), handleSize, size.y).contains(x, y))
      return CropRegion.Left;
    if (centeredRect(new PointF(origin.x + size.x, origin.y + size.y / 2.0F), handleSize, size.y).contains(x, y))
      return CropRegion.Right;
    if (centeredRect(new PointF(origin.x + size.x / 2.0F, origin.y + size.y), size.x, handleSize).contains(x, y))
      return CropRegion.Bottom;
    if (new RectF(origin.x, origin.y, origin.x + size.x, origin.y + size.y).contains(x, y))
      return CropRegion.Inside;
    return CropRegion.Outside;
  }

  private void rotateBy(float angle)
  {
    // The angle is added to the running total and the whole matrix is rebuilt, so an image must be
    // set first.
    this.rotation = (angle + this.rotation);
    updateMatrix();
  }

  private void resizeBy(float dw, float dh)
  {
    // Grows each side outward by dw horizontally and dh vertically around a fixed centre, so width
    // changes by 2*dw and height by 2*dh. In this class it is reached only from aspect-locked
    // paths, so aspectRatio is above 0.05 in the divisions below.
    PointF newSize = new PointF(cropSize.x + dw * 2.0f, cropSize.y + dh * 2.0f);
    PointF newPoint = new PointF(cropOrigin.x - dw, cropOrigin.y - dh);

    android.graphics.RectF bounds = getImageBounds();
    // Fast path: the new size fits the image bounds, within a 0.1 pixel tolerance, and is at least
    // 80 pixels per side. It is taken as is, and the crop is then slid inside the image.
    if (newSize.x <= bounds.width() + 0.1f && newSize.y <= bounds.height() + 0.1f && newSize.x >= 80.0f && newSize.y >= 80.0f) {
      cropSize = newSize;
      cropOrigin = newPoint;
      constrainCropToImage(true);
      return;
    }

    if ((newSize.x <= bounds.width()) && (newSize.y > bounds.height())) {
      // Only the height overflows: dh is cut by half the overflow, halved again, and dw is
      // rederived from the ratio. Example: height 300, bounds height 400 and dh 80 give a new
      // height of 460 and an overflow of 60, so dh = (80 - 30) / 2 = 25.
      dh = ((dh - (newSize.y - bounds.height()) / 2.0F) / 2.0F);
      dw = (dh * this.aspectRatio);
    }

    if ((newSize.y <= bounds.height()) && (newSize.x > bounds.width())) {
      dw = ((dw - (newSize.x - bounds.width()) / 2.0F) / 2.0F);
      dh = (dw / this.aspectRatio);
    }

    if ((newSize.y > bounds.height()) && (newSize.x > bounds.width())) {
      // Both sides overflow: each axis is limited as above. For each of dw and dh, the value with
      // the smaller magnitude is kept, chosen between its own limit and the value derived from the
      // other axis.
      float limitedDh = (dh - (newSize.y - bounds.height()) / 2.0F) / 2.0F;
      float dwFromDh = this.aspectRatio * limitedDh;

      float limitedDw = (dw - (newSize.x - bounds.width()) / 2.0F) / 2.0F;
      float dhFromDw = limitedDw / this.aspectRatio;

      if (Math.abs(dwFromDh) < Math.abs(limitedDw))
        dw = dwFromDh;
      else
        dw = limitedDw;
      if (Math.abs(limitedDh) < Math.abs(dhFromDw))
        dh = limitedDh;
      else
        dh = dhFromDw;
    }
    PointF finalSize = new PointF(this.cropSize.x + dw * 2.0F, this.cropSize.y + dh * 2.0F);
    // Under the 80 pixel minimum, one side is pinned to 80 and the other is derived from
    // aspectRatio. If the width's ratio to 80 is the larger, the height is pinned; otherwise the
    // width is pinned, and a tie pins the height for wide ratios. Example: aspect 2 and size 150
    // by 60 give ratios 1.875 and 0.75, so the height becomes 80 and the width 160.
    if (finalSize.x < 80.0F || finalSize.y < 80.0F) {
      float ratioX = Math.abs(finalSize.x) / 80.0F;
      float ratioY = Math.abs(finalSize.y) / 80.0F;

      int fixHeight = 0;
      if (Math.abs(ratioX - ratioY) < 0.001D)
        fixHeight = this.aspectRatio > 1.0F ? 1 : 0;
      else {
        fixHeight = ratioX > ratioY ? 1 : 0;
      }

      if (fixHeight == 0) {
        finalSize.x = 80.0F;
        finalSize.y = (80.0F / this.aspectRatio);
      } else {
        finalSize.y = 80.0F;
        finalSize.x = (this.aspectRatio * 80.0F);
      }

      // dw and dh are recomputed from the pinned size so that the origin shift below still keeps
      // the centre fixed.
      dw = ((finalSize.x - this.cropSize.x) / 2.0F);
      dh = ((finalSize.y - this.cropSize.y) / 2.0F);
    }

    this.cropSize = finalSize;
    // Shifting the origin back by half the growth on each axis keeps the centre in place before
    // constrainCropToImage slides the crop into the image.
    this.cropOrigin = new PointF(this.cropOrigin.x - dw, this.cropOrigin.y - dh);
    constrainCropToImage(true);
  }

  private void clampCropRect(float minX, float minY, float maxX, float maxY, boolean moveOrigin)
  {
    if (this.cropOrigin.x < minX) {
      cropOrigin.x = minX;
    }
    if (this.cropOrigin.y < minY) {
      cropOrigin.y = minY;
    }
    if (this.cropOrigin.y + this.cropSize.y > maxY) {
      if (moveOrigin)
        this.cropOrigin.y = (maxY - this.cropSize.y);
      else {
        this.cropSize.y = (maxY - this.cropOrigin.y);
      }
    }
    if (this.cropOrigin.x + this.cropSize.x > maxX)
      if (moveOrigin)
        this.cropOrigin.x = (maxX - this.cropSize.x);
      else
        this.cropSize.x = (maxX - this.cropOrigin.x);
  }

  private void resizeCropByStep(int directionX, float deltaX, float deltaY, int xStep, int yStep)
  {
    float stepX = 0;
    float stepY = 0;
    if (aspectRatio > 1) {
      stepX = xStep * (directionX > 0 ? aspectRatio * deltaY : -aspectRatio * deltaY);
      stepY = yStep * (directionX > 0 ? deltaY : -deltaY);
    } else {
      stepY = yStep * (directionX > 0 ? deltaX / aspectRatio : -deltaX / aspectRatio);
      stepX = xStep * (directionX > 0 ? deltaX : -deltaX);
    }
    resizeBy(stepX, stepY);
  }

  private void init(Context context) {
    super.setClickable(true);
    // Replaced by updateMatrix once an image is set.
    displayMatrix.setTranslate(1.0F, 1.0F);
    setImageMatrix(displayMatrix);
    // The MATRIX scale type makes ImageView draw through the matrix given to setImageMatrix
    // instead of fitting the image itself.
    setScaleType(ScaleType.MATRIX);
    setOnTouchListener(touchListener);
    // One sixth of the horizontal dots per inch, so each handle is about a sixth of an inch wide
    // on screen.
    handleSize = AppUtils.getDisplayMetrics(context).xdpi * 0.16666667F;
  }

  private void dragCropX(PointF pt, RectF rect) {
    // Moves the left edge by the offset from touchOrigin and ignores offsets under 0.001 pixels.
    // Each call applies the full offset, so repeated calls without moving touchOrigin add it
    // again.
    if (Math.abs(pt.x - touchOrigin.x) >= 0.001D) {
      float deltaX = pt.x - touchOrigin.x;
      if (!isAspectLocked()) {
        // Free crop: the left edge may not pass rect.left and the width may not drop under 80,
        // while the right edge stays put. Example: origin x 100, width 200 and rect.left 50. A
        // deltaX of -80 becomes -50, giving x 50 and width 250. A deltaX of 150 becomes 120,
        // giving x 220 and width 80.
        if (deltaX + cropOrigin.x < rect.left) {
          deltaX += rect.left - cropOrigin.x - deltaX;
        }
        if (deltaX > cropSize.x - 80.0F) {
          deltaX = cropSize.x - 80.0F;
        }
        cropOrigin.x += deltaX;
        cropSize.x -= deltaX;
      } else {
        // Locked crop: a drag to the right (positive deltaX) shrinks the crop and a drag to the
        // left grows it, evenly about the centre.
        resizeCropByStep(deltaX > 0 ? -1 : 1, Math.abs(deltaX), Math.abs(deltaX), 1, 1);
      }
    }
  }

  // Resizes an aspect-locked crop rectangle symmetrically by the given distance.
  static void resizeByDistance(EditImageView view, double distance)
  {
    // For a 0.5 ratio the height step is the distance divided by the ratio; for wide ratios the
    // width step is the distance times the ratio. Example: aspect 0.5 and distance 10 give dw 10
    // and dh 20, so the width grows by 20 and the height by 40.
    if (view.isAspectLocked() && !(Math.abs(distance) < 1.0)) {
      float dh = (float) distance;
      float dw;
      if (view.aspectRatio > 1.0F) {
        dw = view.aspectRatio * dh;
      } else {
        float scaledDh = dh / view.aspectRatio;
        dw = dh;
        dh = scaledDh;
      }
      view.resizeBy(dw, dh);
    }
  }

  static void dragTopLeft(EditImageView view, PointF pt, RectF rect)
  {
    // A free crop moves its top and left edges independently. A locked crop follows whichever axis
    // moved more, and steps of -1 make a drag up or left, the outward direction, grow the crop.
    if (!view.isAspectLocked()) {
      view.dragCropY(pt, rect);
      view.dragCropX(pt, rect);
    } else {
      Point direction = view.getDragDirection(pt);
      float absX = Math.abs(pt.x - view.touchOrigin.x);
      float absY = Math.abs(pt.y - view.touchOrigin.y);
      if (absX > absY) {
        view.resizeCropByStep(direction.x, absX, absY, -1, -1);
      } else {
        view.resizeCropByStepAlt(direction.y, absX, absY, -1, -1);
      }
    }
  }

  final void resizeCropByStepAlt(int directionX, float deltaX, float deltaY, int xStep, int yStep)
  {
    float stepX = 0;
    float stepY = 0;
    if (aspectRatio > 1) {
      stepX = xStep * (directionX > 0 ? aspectRatio * deltaY : -aspectRatio * deltaY);
      stepY = yStep * (directionX > 0 ? deltaY : -deltaY);
    } else {
      stepY = yStep * (directionX > 0 ? deltaX / aspectRatio : -deltaX / aspectRatio);
      stepX = xStep * (directionX > 0 ? deltaX : -deltaX);
    }
    resizeBy(stepX, stepY);
  }

  final void dragCropY(PointF pt, RectF rect)
  {
    if (Math.abs(pt.y - touchOrigin.y) >= 0.001D) {
      float deltaY = pt.y - touchOrigin.y;
      if (!isAspectLocked()) {
        if (deltaY + cropOrigin.y < rect.top) {
          deltaY += rect.top - cropOrigin.y - deltaY;
        }
        if (deltaY > cropSize.y - 80.0F) {
          deltaY = cropSize.y - 80.0F;
        }
        cropOrigin.y += deltaY;
        cropSize.y -= deltaY;
      } else {
        resizeCropByStepAlt(deltaY > 0 ? -1 : 1, Math.abs(deltaY), Math.abs(deltaY), 1, 1);
      }
    }
  }

  static void dragTopRight(EditImageView view, PointF pt, RectF rect)
  {
    // In the locked case, steps of 1 grow the crop when dragged right along x, and steps of -1
    // grow it when dragged up along y.
    if (!view.isAspectLocked()) {
      view.dragCropY(pt, rect);
      view.resizeCropWidth(pt, rect);
    } else {
      Point direction = view.getDragDirection(pt);
      float absX = Math.abs(pt.x - view.touchOrigin.x);
      float absY = Math.abs(pt.y - view.touchOrigin.y);
      if (absX > absY) {
        view.resizeCropByStep(direction.x, absX, absY, 1, 1);
      } else {
        view.resizeCropByStepAlt(direction.y, absX, absY, -1, -1);
      }
    }
  }

  // Moves the whole crop rectangle by the distance from the touch origin.
  static void moveCrop(EditImageView view, MotionEventWrapper event)
  {
    // Nothing is clamped here; constrainCrop does that afterwards.
    float dx = event.getX() - view.touchOrigin.x;
    float dy = event.getY() - view.touchOrigin.y;
    view.cropOrigin.x = dx + view.cropOrigin.x;
    view.cropOrigin.y = dy + view.cropOrigin.y;
  }

  static void constrainCrop(EditImageView view, boolean moveOrigin)
  {
    view.constrainCropToImage(moveOrigin);
  }

  private void constrainCropToImage(boolean moveOrigin) {
    // This first clamp always slides the crop inside the view, whatever moveOrigin says; the
    // second clamp uses the image's mapped corners. With no image, both corners are (0,0) and the
    // image bounds collapse to one point.
    clampCropRect(0.0F, 0.0F, getWidth(), getHeight(), true);
    float[] topLeft = { 0.0F, 0.0F };
    float[] bottomRight = { 0.0F, 0.0F };
    if (image != null) {
      bottomRight[0] = image.getWidth();
      bottomRight[1] = image.getHeight();
    }
    float[] mappedTopLeft = new float[2];
    float[] mappedBottomRight = new float[2];
    displayMatrix.mapPoints(mappedTopLeft, topLeft);
    displayMatrix.mapPoints(mappedBottomRight, bottomRight);

    // A flip or a quarter turn swaps the mapped corners, so the smaller of each pair is the minimum.
    clampCropRect(Math.min(mappedTopLeft[0], mappedBottomRight[0]), Math.min(mappedTopLeft[1], mappedBottomRight[1]),
        Math.max(mappedTopLeft[0], mappedBottomRight[0]), Math.max(mappedTopLeft[1], mappedBottomRight[1]), moveOrigin);
  }

  final void resizeCropHeight(PointF pt, RectF rect)
  {
    if (Math.abs(pt.y - touchOrigin.y) >= 0.001D) {
      float deltaY = pt.y - touchOrigin.y;
      if (!isAspectLocked()) {
        if (deltaY + cropOrigin.y + cropSize.y > rect.bottom) {
          deltaY += rect.bottom - cropSize.y - cropOrigin.y - deltaY;
        }
        if (deltaY + cropSize.y < 80.0F) {
          deltaY = 80.0F - cropSize.y;
        }
        cropSize.y += deltaY;
      } else {
        resizeCropByStepAlt(deltaY > 0 ? 1 : -1, Math.abs(deltaY), Math.abs(deltaY), 1, 1);
      }
    }
  }

  static void dragBottomLeft(EditImageView view, PointF pt, RectF rect)
  {
    // In the locked case, the crop grows when dragged left along x (steps of -1) and when dragged
    // down along y (steps of 1).
    if (!view.isAspectLocked()) {
      view.resizeCropHeight(pt, rect);
      view.dragCropX(pt, rect);
    } else {
      Point direction = view.getDragDirection(pt);
      float absX = Math.abs(pt.x - view.touchOrigin.x);
      float absY = Math.abs(pt.y - view.touchOrigin.y);
      if (absX > absY) {
        view.resizeCropByStep(direction.x, absX, absY, -1, -1);
      } else {
        view.resizeCropByStepAlt(direction.y, absX, absY, 1, 1);
      }
    }
  }

  final void resizeCropWidth(PointF pt, RectF rect) {
    // Right-edge counterpart of resizeCropHeight, bounded by rect.right and an 80 pixel minimum
    // width.
    if (Math.abs(pt.x - touchOrigin.x) >= 0.001D) {
      float deltaX = pt.x - touchOrigin.x;
      if (!isAspectLocked()) {
        if (deltaX + cropOrigin.x + cropSize.x > rect.right) {
          deltaX += rect.right - cropSize.x - cropOrigin.x - deltaX;
        }
        if (deltaX + cropSize.x < 80.0F) {
          deltaX = 80.0F - cropSize.x;
        }
        cropSize.x += deltaX;
      } else {
        resizeCropByStep(deltaX > 0 ? 1 : -1, Math.abs(deltaX), Math.abs(deltaX), 1, 1);
      }
    }
  }

  static void dragBottomRight(EditImageView view, PointF pt, RectF rect)
  {
    // Both steps are 1, so dragging down or right grows a locked crop.
    if (!view.isAspectLocked()) {
      view.resizeCropHeight(pt, rect);
      view.resizeCropWidth(pt, rect);
    } else {
      Point direction = view.getDragDirection(pt);
      float absX = Math.abs(pt.x - view.touchOrigin.x);
      float absY = Math.abs(pt.y - view.touchOrigin.y);
      if (absX > absY) {
        view.resizeCropByStep(direction.x, absX, absY, 1, 1);
      } else {
        view.resizeCropByStepAlt(direction.y, absX, absY, 1, 1);
      }
    }
  }

  static void dragLeft(EditImageView view, PointF pt, RectF rect)
  {
    view.dragCropX(pt, rect);
  }

  final boolean isAspectLocked() {
    // Both bounds are exclusive. Example: 16/9 is locked, while 0, as setCropSize sets without
    // preserveAspect, leaves the crop free.
    return (aspectRatio > 0.05F) && (aspectRatio < 20.0F);
  }

  private float computeFitScale() {
    // These are the width and height of the box around the turned image: w|cos|+h|sin| and
    // w|sin|+h|cos|. The smaller view-to-box ratio fits both. Example: a 400 by 300 image at a
    // quarter turn gives a 300 by 400 box, so in a 600 by 600 view the scale is min(2, 1.5) = 1.5.
    // An image must be set, and before layout the view size and the scale are 0.
    double vertEnlarge = image.getWidth() * Math.abs(Math.cos(rotation)) + image.getHeight() * Math.abs(Math.sin(rotation));
    double horiEnlarge = image.getWidth() * Math.abs(Math.sin(rotation)) + image.getHeight() * Math.abs(Math.cos(rotation));
    return (float) Math.min(getWidth() / vertEnlarge, getHeight() / horiEnlarge);
  }

  final RectF getImageBounds() {
    // Maps the image's top-left and bottom-right corners through displayMatrix and sorts the
    // result, so flips and quarter turns still give left <= right and top <= bottom.
    float[] topLeft = { 0.0F, 0.0F };
    float[] bottomRight = { 0.0F, 0.0F };
    if (image != null) {
      bottomRight[0] = image.getWidth();
      bottomRight[1] = image.getHeight();
    }
    float[] mappedTopLeft = new float[2];
    float[] mappedBottomRight = new float[2];
    displayMatrix.mapPoints(mappedTopLeft, topLeft);
    displayMatrix.mapPoints(mappedBottomRight, bottomRight);
    RectF bounds = new RectF(mappedTopLeft[0], mappedTopLeft[1], mappedBottomRight[0], mappedBottomRight[1]);
    bounds.sort();
    return bounds;
  }

  public final void clearCrop() {
    // Hides the overlay but leaves cropOrigin and cropSize as they were.
    this.cropping = false;
    invalidate();
  }

  public final void setCropSize(PointF size, boolean preserveAspect) {
    // size is in bitmap pixels. The ratio is taken from the requested size, before that size is
    // limited to the image.
    if (!preserveAspect) {
      aspectRatio = 0.0F;
    } else {
      aspectRatio = (size.x / size.y);
    }

    float newWidth = size.x;
    float newHeight = size.y;
    if (image.getWidth() < size.x) {
      newWidth = image.getWidth();
    }
    if (image.getHeight() < size.y) {
      newHeight = image.getHeight();
    }
    // The new crop is centred on the current crop's centre, mapped back to bitmap pixels through
    // inverseMatrix, rounded and pushed inside the image. Example: image 1000 by 800, centre
    // mapped to (900, 400), size 300 by 200. A left of 750 would end at 1050, so it moves to 700,
    // and the top is 300.
    float[] originalCenter = { cropOrigin.x + cropSize.x / 2.0F, cropOrigin.y + cropSize.y / 2.0F };
    float[] mappedCenter = new float[2];
    inverseMatrix.mapPoints(mappedCenter, originalCenter);

    float[] minSize = { Math.round(mappedCenter[0] - newWidth / 2.0F), Math.round(mappedCenter[1] - newHeight / 2.0F) };
    if (minSize[0] < 0.0F) {
      minSize[0] = 0.0F;
    }
    if (minSize[1] < 0.0F) {
      minSize[1] = 0.0F;
    }
    if (minSize[0] + newWidth > image.getWidth()) {
      minSize[0] = (image.getWidth() - newWidth);
    }
    if (minSize[1] + newHeight > image.getHeight()) {
      minSize[1] = (image.getHeight() - newHeight);
    }
    float[] mappedMin = new float[2];
    float[] mappedMax = { minSize[0] + newWidth, minSize[1] + newHeight };
    // The placed rectangle returns to view coordinates, with mappedMax mapped in place. min and
    // abs restore a proper origin and size when flips reverse the corners.
    displayMatrix.mapPoints(mappedMin, minSize);
    displayMatrix.mapPoints(mappedMax);
    cropOrigin.x = Math.min(mappedMin[0], mappedMax[0]);
    cropOrigin.y = Math.min(mappedMin[1], mappedMax[1]);
    cropSize.x = Math.abs(mappedMax[0] - mappedMin[0]);
    cropSize.y = Math.abs(mappedMax[1] - mappedMin[1]);
    invalidate();
  }

  public final void resetTransform() {
    // Clears only the flips; rotation is kept.
    flippedHorizontal = false;
    flippedVertical = false;
    updateMatrix();
  }

  public final void flipHorizontal() {
    flippedHorizontal = !flippedHorizontal;
    updateMatrix();
  }

  public final void flipVertical() {
    flippedVertical = !flippedVertical;
    updateMatrix();
  }

  public final boolean isFlippedHorizontal() {
    return flippedHorizontal;
  }

  public final boolean isFlippedVertical() {
    return flippedVertical;
  }

  public final RectF getCropRect() {
    // Converts the on-screen crop to bitmap pixels through inverseMatrix and sorts it, so flips
    // still give a proper rectangle. setRect does the reverse.
    float[] origin = { cropOrigin.x, cropOrigin.y };
    float[] size = { cropOrigin.x + cropSize.x, cropOrigin.y + cropSize.y };
    float[] outTopLeft = new float[2];
    float[] outBottomRight = new float[2];

    Matrix newMatrix = new Matrix();
    newMatrix.set(inverseMatrix);
    newMatrix.postScale(1.0F, 1.0F);
    newMatrix.mapPoints(outTopLeft, origin);
    newMatrix.mapPoints(outBottomRight, size);

    RectF crop = new RectF(outTopLeft[0], outTopLeft[1], outBottomRight[0], outBottomRight[1]);
    crop.sort();
    return crop;
  }

  public final void updateMatrix() {
    displayMatrix.reset();
    // Builds the transform in steps: centre the image on the origin, flip, rotate, move the turned
    // box's corner to (0,0), scale to fit, then centre in the view. An image must be set. Example:
    // a 400 by 300 image with no rotation in a 600 by 600 view gets scale 1.5 and offsets 0 and
    // 150, so it spans y 75 to 525.
    displayMatrix.postTranslate(-image.getWidth() / 2.0F, -image.getHeight() / 2.0F);

    // A row-major 3 by 3 matrix that negates x, y or both. It is applied while the image centre
    // sits at the origin, so the image flips in place.
    float[] flipValues = {
        (flippedHorizontal ? -1.0F : 1.0F), 0.0F, 0.0F, 
        0.0F, (!flippedVertical ? 1.0F : -1.0F), 0.0F, 
        0.0F, 0.0F, 1.0F
    };

    Matrix flipMatrix = new Matrix();
    flipMatrix.setValues(flipValues);
    displayMatrix.postConcat(flipMatrix);
    // rotation is in radians, but postRotate takes degrees.
    displayMatrix.postRotate((float)(rotation / Math.PI * 180.0D));

    double rotatedWidth = image.getWidth() * Math.abs(Math.cos(rotation)) + image.getHeight() * Math.abs(Math.sin(rotation));
    double rotatedHeight = image.getWidth() * Math.abs(Math.sin(rotation)) + image.getHeight() * Math.abs(Math.cos(rotation));
    displayMatrix.postTranslate((float)rotatedWidth / 2.0F, (float)rotatedHeight / 2.0F);

    float scale = computeFitScale();
    displayMatrix.postScale(scale, scale);

    float offsetY = getHeight() - (float)(rotatedHeight * scale);
    float offsetX = getWidth() - (float)(rotatedWidth * scale);
    displayMatrix.postTranslate(offsetX / 2.0F, offsetY / 2.0F);

    Matrix inverted = new Matrix();
    // A zero scale, as happens before layout, makes displayMatrix singular, and the previous
    // inverse is then kept.
    if (displayMatrix.invert(inverted)) {
      inverseMatrix.set(inverted);
    }

    setImageMatrix(displayMatrix);
  }

  public final double getRotationAngle() {
    return rotation;
  }

  public final boolean isCropActive() {
    return cropping;
  }

  public final void resetRotation() {
    // Only the field changes; the display follows at the next updateMatrix call.
    rotation = 0.0;
  }

  public final void rotateRight() {
    // A quarter turn, pi/2 radians.
    rotateBy(1.5707964F);
  }

  public final void rotateLeft() {
    rotateBy(-1.5707964F);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    int overlayColor;
    Paint borderPaint;
    if (cropping) {
      // Four bands darken everything outside the crop: full width above and below it, then left
      // and right between those bands.
      overlayColor = Color.argb(64, 0, 0, 0);
      Paint overlayPaint = new Paint();
      overlayPaint.setColor(overlayColor);
      overlayPaint.setStyle(Paint.Style.FILL);
      int width = getWidth();
      int height = getHeight();
      float[] bottomRight = { cropOrigin.x + cropSize.x, cropOrigin.y + cropSize.y };
      canvas.drawRect(0.0F, 0.0F, width, cropOrigin.y, overlayPaint);
      canvas.drawRect(0.0F, bottomRight[1], width, height, overlayPaint);
      canvas.drawRect(0.0F, cropOrigin.y, cropOrigin.x, bottomRight[1], overlayPaint);
      canvas.drawRect(bottomRight[0], cropOrigin.y, width, bottomRight[1], overlayPaint);

      Paint strokePaint = new Paint();
      strokePaint.setColor(Color.argb(255, 255, 255, 0));
      strokePaint.setStyle(Paint.Style.STROKE);
      strokePaint.setStrokeWidth(2.0F);
      // The outline is inset by 1 pixel so that its 2 pixel stroke lies inside the crop.
      canvas.drawRect(cropOrigin.x + 1.0F, cropOrigin.y + 1.0F, cropOrigin.x + cropSize.x - 1.0F, cropOrigin.y + cropSize.y - 1.0F, strokePaint);
      
      // activity must be set through setActivity before cropping is shown, because it is
      // dereferenced here on every draw.
      SettingsBase settings = ((ApplicationBase)activity.getApplicationContext()).getSortSettings();
      
      if ((showGrid) && (settings.isDrawHandles())) {
        borderPaint = new Paint();
        borderPaint.setColor(Color.argb(192, 255, 255, 0));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(1.0F);

        // The 48 floats make 12 segments of four coordinates each. The first four are 28 pixel
        // ticks at the middle of each side, inset 8 pixels. The rest are pairs of 14 pixel strokes
        // forming an L at each corner.
        float[] gridLines = new float[48];
        PointF center = new PointF(cropOrigin.x + cropSize.x / 2.0F, cropOrigin.y + cropSize.y / 2.0F);

        gridLines[0] = (center.x - 14.0F);
        gridLines[1] = (cropOrigin.y + 8.0F);
        gridLines[2] = (center.x + 14.0F);
        gridLines[3] = (cropOrigin.y + 8.0F);
        gridLines[4] = (center.x - 14.0F);
        gridLines[5] = (cropOrigin.y - 8.0F + cropSize.y);
        gridLines[6] = (center.x + 14.0F);
        gridLines[7] = (cropOrigin.y - 8.0F + cropSize.y);
        gridLines[8] = (cropOrigin.x + 8.0F);
        gridLines[9] = (center.y - 14.0F);
        gridLines[10] = (cropOrigin.x + 8.0F);
        gridLines[11] = (center.y + 14.0F);
        gridLines[12] = (cropOrigin.x - 8.0F + cropSize.x);
        gridLines[13] = (center.y - 14.0F);
        gridLines[14] = (cropOrigin.x - 8.0F + cropSize.x);
        gridLines[15] = (center.y + 14.0F);
        gridLines[16] = (cropOrigin.x + 8.0F);
        gridLines[17] = (cropOrigin.y + 8.0F);
        gridLines[18] = (cropOrigin.x + 8.0F + 14.0F);
        gridLines[19] = (cropOrigin.y + 8.0F);
        gridLines[20] = (cropOrigin.x + 8.0F);
        gridLines[21] = (cropOrigin.y + 8.0F);
        gridLines[22] = (cropOrigin.x + 8.0F);
        gridLines[23] = (cropOrigin.y + 8.0F + 14.0F);
        gridLines[24] = (cropOrigin.x - 8.0F + cropSize.x);
        gridLines[25] = (cropOrigin.y - 8.0F + cropSize.y);

        gridLines[26] = (cropOrigin.x - 8.0F + cropSize.x - 14.0F);
        gridLines[27] = (cropOrigin.y - 8.0F + cropSize.y);
        gridLines[28] = (cropOrigin.x - 8.0F + cropSize.x);
        gridLines[29] = (cropOrigin.y - 8.0F + cropSize.y);
        gridLines[30] = (cropOrigin.x - 8.0F + cropSize.x);
        gridLines[31] = (cropOrigin.y - 8.0F + cropSize.y - 14.0F);

        gridLines[32] = (cropOrigin.x + 8.0F);
        gridLines[33] = (cropOrigin.y - 8.0F + cropSize.y);
        gridLines[34] = (cropOrigin.x + 8.0F);
        gridLines[35] = (cropOrigin.y - 8.0F + cropSize.y - 14.0F);
        gridLines[36] = (cropOrigin.x + 8.0F);
        gridLines[37] = (cropOrigin.y - 8.0F + cropSize.y);
        gridLines[38] = (cropOrigin.x + 8.0F + 14.0F);
        gridLines[39] = (cropOrigin.y - 8.0F + cropSize.y);

        gridLines[40] = (cropOrigin.x - 8.0F + cropSize.x);
        gridLines[41] = (cropOrigin.y + 8.0F);
        gridLines[42] = (cropOrigin.x - 8.0F + cropSize.x - 14.0F);
        gridLines[43] = (cropOrigin.y + 8.0F);
        gridLines[44] = (cropOrigin.x - 8.0F + cropSize.x);
        gridLines[45] = (cropOrigin.y + 8.0F);
        gridLines[46] = (cropOrigin.x - 8.0F + cropSize.x);
        gridLines[47] = (cropOrigin.y + 8.0F + 14.0F);

        canvas.drawLines(gridLines, borderPaint);
      }
    }
  }

  public void setActivity(TouchActivityBase activity) {
    this.activity = activity;
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // Refits the image to the new view size. It is skipped without an image, since updateMatrix
    // reads the image's dimensions.
    if (image != null)
      updateMatrix();
  }

  public void setImage(Bitmap bitmap) {
    super.setImageBitmap(bitmap);
    // A null bitmap clears the image without rebuilding the matrix. The crop rectangle is left
    // unchanged either way.
    this.image = bitmap;
    if (this.image != null)
      updateMatrix();
  }

  public void setRect(RectF rect)
  {
    // rect is in bitmap pixels and is mapped to view coordinates, the reverse of getCropRect.
    // Example: with the 400 by 300 image in the 600 by 600 view, rect (0,0,400,300) becomes origin
    // (0,75) and size 600 by 450.
    float[] topLeft = { rect.left, rect.top };
    float[] bottomRight = { rect.right, rect.bottom };
    float[] mappedTopLeft = new float[2];
    float[] mappedBottomRight = new float[2];

    displayMatrix.mapPoints(mappedTopLeft, topLeft);
    displayMatrix.mapPoints(mappedBottomRight, bottomRight);
    this.cropOrigin = new PointF(Math.min(mappedTopLeft[0], mappedBottomRight[0]), Math.min(mappedTopLeft[1], mappedBottomRight[1]));
    this.cropSize = new PointF(Math.abs(mappedBottomRight[0] - mappedTopLeft[0]), Math.abs(mappedBottomRight[1] - mappedTopLeft[1]));

    this.cropping = true;
    invalidate();
  }

}
