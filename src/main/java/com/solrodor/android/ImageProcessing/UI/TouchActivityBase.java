/*
 * Declares what an editing screen must provide: access to its EditImageView, status text, control
 * panel, bottom bar and action button, and operations to load an image, apply a dialog command,
 * refresh and report readiness. EditImageView holds a reference of this type and reaches the
 * application settings through it while drawing.
 */
package com.solrodor.android.ImageProcessing.UI;

import android.net.Uri;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrodor.android.Components.UI.ImageActivityBase;
import com.solrodor.android.ImageProcessing.DialogCommand;

public abstract class TouchActivityBase extends ImageActivityBase {
	public abstract EditImageView getImageView();

	public abstract void showStatus(boolean show, String msg);

	public abstract LinearLayout getControlPanel();

	public abstract LinearLayout getBottomBar();

	public abstract TextView getStatusText();

	public abstract void applyOperation(DialogCommand dialogCommand);

	public abstract boolean loadImage(Uri uri);

	public abstract boolean isReady();

	public abstract void refresh();
	
	public abstract ImageButton getActionButton(); 

}
