/*
 * Moves past the current image without acting on it and redraws; skipping the last image ends the
 * dialog with MODE_START through showCurrentImage.
 */
package com.solrodor.android.Components.UI;

import android.view.View;

final class SkipClickListener implements View.OnClickListener
{
    final BrowserHandler owner;

    SkipClickListener(BrowserHandler owner)
    {
        this.owner = owner;
    }

    @Override
    @SuppressWarnings("synthetic-access")
    public final void onClick(View view)
    {
        owner._mode = BrowserHandler.MODE_SKIP;
        owner._index += 1;
        owner.showCurrentImage();
    }
}
