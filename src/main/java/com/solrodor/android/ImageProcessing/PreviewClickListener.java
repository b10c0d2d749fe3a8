/*
 * Click handler on the preview. When no bitmap is in the shared state it starts loadImageAsync;
 * otherwise the click does nothing.
 */
package com.solrodor.android.ImageProcessing;

import android.view.View;

final class PreviewClickListener implements View.OnClickListener {
    final CommandCallbacks owner;

    PreviewClickListener(CommandCallbacks cb) {
        this.owner = cb;
    }

    @Override
    public final void onClick(View V) {
        if (this.owner.state.bitmap == null) {
            this.owner.loadImageAsync();
        }
    }
}
