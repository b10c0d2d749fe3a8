/*
 * Hands the current image back to the caller. apply reports the edit finished unless the callbacks
 * are temporary, then calls returnResult, which chooses between saving, reloading through the
 * media store, or finishing. There are no buttons and needsDialog is true, so applyCurrentTool
 * runs apply immediately.
 */
package com.solrodor.android.ImageProcessing;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;

import com.solrodor.android.PhotoManiptlpq.R;

import java.util.ArrayList;
import java.util.List;

public final class ShareTool extends EditCommand {
    public ShareTool(Activity activity, LinearLayout linearLayout, CommandCallbacks commandCallbacks) {
        super(activity, linearLayout, commandCallbacks, R.string.share);
    }

    @Override
    public final View.OnClickListener createClickListener(String str) {
        return null;
    }

    @Override
    public final boolean needsDialog() {
        return true;
    }

    @Override
    public final Bitmap apply() {
        if (!this.callbacks.isTemporary()) {
            this.callbacks.onEditFinished(false);
        }
        this.callbacks.returnResult();
        // Null, since returnResult drives whatever happens next.
        return null;
    }

    @Override
    public final List getButtonLabels() {
        return new ArrayList();
    }
}
