/*
 * The crop tool used on newer platforms; all of its behaviour is ImageCommand's.
 */
package com.solrodor.android.ImageProcessing;

import android.app.Activity;
import android.widget.LinearLayout;

public class CropImageCommand extends ImageCommand {
    public CropImageCommand(Activity activity, LinearLayout buttons, CommandCallbacks ownerCallbacks) {
        super(activity, buttons, ownerCallbacks);
    }
}
