/*
 * Keeps the height field in proportion while the user types a width into a ResizeCommand. After
 * each edit it parses the width and, when the value lies between CommandCallbacks.minDimension and
 * the bitmap's own width, writes the matching height. It works as a pair with HeightChangeWatcher,
 * and each watcher detaches the other while writing, so the two never set each other off in a
 * loop.
 */
package com.solrodor.android.ImageProcessing;

import android.text.Editable;
import android.text.TextWatcher;

final class WidthChangeWatcher implements TextWatcher {
    final ResizeCommand owner;

    WidthChangeWatcher(ResizeCommand resizeCommand) {
        this.owner = resizeCommand;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        int width;
        try {
            width = Integer.parseInt(this.owner.widthField.getText().toString());
        } catch (NumberFormatException e) {
            // Empty or non-numeric text leaves the height field as it is.
            return;
        }
        // Widths above the bitmap's width are ignored, so this pairing only ever scales down.
        if (width >= CommandCallbacks.minDimension && width <= this.owner.editor.bitmap.getWidth()) {
            // Height is width divided by the aspect ratio. For example, a 400x300 bitmap and a
            // typed width of 200 give 200 / 1.333 = 150.
            int height = Math.round(((float) width) / (((float) this.owner.editor.bitmap.getWidth()) / ((float) this.owner.editor.bitmap.getHeight())));
            try {
                // When the height already matches, returning here avoids rewriting the field. A
                // height field that cannot be parsed is simply overwritten.
                if (Integer.parseInt(this.owner.heightField.getText().toString()) == height) {
                    return;
                }
            } catch (NumberFormatException e2) {
            }
            // The height watcher is detached so this setText does not fire it and echo a
            // recomputed width back.
            this.owner.heightField.removeTextChangedListener(this.owner.heightWatcher);
            this.owner.heightField.setText(Integer.toString(height));
            this.owner.heightField.addTextChangedListener(this.owner.heightWatcher);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
