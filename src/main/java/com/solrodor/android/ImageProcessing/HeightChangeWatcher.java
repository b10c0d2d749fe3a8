/*
 * Mirror of WidthChangeWatcher: it keeps the width field in proportion while the user types a
 * height. After each edit it parses the height and, if the value lies between
 * CommandCallbacks.minDimension and the bitmap's height, writes the matching width. The width
 * watcher is detached during the write, so the pair never triggers itself.
 */
package com.solrodor.android.ImageProcessing;

import android.text.Editable;
import android.text.TextWatcher;

final class HeightChangeWatcher implements TextWatcher {
    final ResizeCommand owner;

    HeightChangeWatcher(ResizeCommand resizeCommand) {
        this.owner = resizeCommand;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        int height;
        try {
            height = Integer.parseInt(this.owner.heightField.getText().toString());
        } catch (NumberFormatException e) {
            // Empty or non-numeric text leaves the width field alone.
            return;
        }
        // Heights above the bitmap's own height are ignored.
        if (height >= CommandCallbacks.minDimension && height <= this.owner.editor.bitmap.getHeight()) {
            // Width is height times the aspect ratio. For example, a 400x300 bitmap and a height
            // of 150 give 150 * 1.333 = 200.
            int width = Math.round(((float) height) * (((float) this.owner.editor.bitmap.getWidth()) / ((float) this.owner.editor.bitmap.getHeight())));
            try {
                // Returning when the width already holds this value avoids a needless rewrite.
                if (Integer.parseInt(this.owner.widthField.getText().toString()) == width) {
                    return;
                }
            } catch (NumberFormatException e2) {
            }
            // The width watcher is detached so this setText does not bounce back into this
            // watcher.
            this.owner.widthField.removeTextChangedListener(this.owner.widthWatcher);
            this.owner.widthField.setText(Integer.toString(width));
            this.owner.widthField.addTextChangedListener(this.owner.widthWatcher);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
