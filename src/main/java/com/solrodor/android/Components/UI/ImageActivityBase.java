/*
 * Activity contract: subclasses switch full screen and zoom and accept an image file path.
 */
package com.solrodor.android.Components.UI;

import android.app.Activity;

public abstract class ImageActivityBase extends Activity {
	public abstract void setFullScreen(boolean flag);
	public abstract void setZoomEnabled(boolean flag);
	public abstract void setImagePath(String filePath);
}
