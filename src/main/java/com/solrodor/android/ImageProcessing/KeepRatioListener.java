/*
 * Copies the dialog checkbox state into the command's keepRatio flag, which ConfirmClickListener
 * passes to setCropSize.
 */
package com.solrodor.android.ImageProcessing;

import android.widget.CompoundButton;

final class KeepRatioListener implements CompoundButton.OnCheckedChangeListener {
    final ImageCommand owner;

    KeepRatioListener(ImageCommand command) {
        this.owner = command;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.owner.keepRatio = isChecked;
    }
}
