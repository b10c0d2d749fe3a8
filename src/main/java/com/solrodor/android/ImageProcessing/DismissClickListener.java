/*
 * Cancel button of the manual-size dialog; it only asks the editor's activity to refresh, which closes the dialog.
 */
package com.solrodor.android.ImageProcessing;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    final ImageCommand owner;

    DismissClickListener(ImageCommand command) {
        this.owner = command;
    }

    @Override
    public final void onClick(View V) {
        this.owner.editor.activity.refresh();
    }
}
