/*
 * A plain holder of public references that one editor shares: a UI handler and a background
 * handler, the activity, the bitmap, its view and a point. All of them start as null.
 */
package com.solrodor.android.ImageProcessing.settings;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;

import com.solrodor.android.ImageProcessing.UI.EditImageView;
import com.solrodor.android.ImageProcessing.UI.TouchActivityBase;

public final class EditorHost {

    public Handler handler = null;
    public Handler backgroundHandler = null;
    public TouchActivityBase activity = null;
    public Bitmap bitmap = null;
    public EditImageView imageView = null;
    public Point point = null;

}
