/*
 * Opens the fixed-size crop picker. It rebuilds sizeOptions with a leading custom-size entry
 * followed by the preset sizes that fit the bitmap, then shows them in a single-choice AlertDialog
 * handled by SizeItemListener.
 */
package com.solrodor.android.ImageProcessing;

import android.app.AlertDialog;
import android.graphics.Point;
import android.view.View;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

final class SizeMenuListener implements View.OnClickListener {
    final ImageCommand owner;

    SizeMenuListener(ImageCommand command) {
        this.owner = command;
    }

    @Override
    public final void onClick(View V) {
        int i = 0;
        this.owner.sizeOptions.clear();
        // Presets are listed in ascending order, which matters because the loop below stops at the
        // first one that fails.
        List availableSizes = new ArrayList();
        availableSizes.add(new Point(320, 240));
        availableSizes.add(new Point(480, 320));
        availableSizes.add(new Point(640, 480));
        availableSizes.add(new Point(800, 480));
        availableSizes.add(new Point(800, 600));
        availableSizes.add(new Point(1024, 768));
        availableSizes.add(new Point(1920, 1080));
        // Entry 0 is labelled with the dialog title and has size 0 x 0. SizeItemListener treats
        // position 0 specially instead of using that size.
        this.owner.sizeOptions.add(new com.solrodor.android.Components.Objects.ImageSize(this.owner.editor.activity.getResources().getString(ImageCommand.dialogTitleRes), new Point(0, 0)));
        // Offer the preset sizes up to the first one that doesn't fit or equals the bitmap size.
        int count = 0;
        // Stops at the first preset that is wider or taller than the bitmap, or exactly equal to
        // it. For a 1024 x 768 bitmap, 320 x 240 through 800 x 600 are added; then 1024 x 768
        // matches and ends the loop, so 1920 x 1080 is never checked.
        while (count < availableSizes.size() && ((Point) availableSizes.get(count)).x <= this.owner.editor.bitmap.getWidth() && ((Point) availableSizes.get(count)).y <= this.owner.editor.bitmap.getHeight() && (((Point) availableSizes.get(count)).x != this.owner.editor.bitmap.getWidth() || ((Point) availableSizes.get(count)).y != this.owner.editor.bitmap.getHeight())) {
            this.owner.sizeOptions.add(new com.solrodor.android.Components.Objects.ImageSize((Point) availableSizes.get(count)));
            count++;
        }
        com.solrodor.android.Components.Objects.ImageSize[] items = new com.solrodor.android.Components.Objects.ImageSize[this.owner.sizeOptions.size()];
        while (i < this.owner.sizeOptions.size()) {
            items[i] = (com.solrodor.android.Components.Objects.ImageSize) this.owner.sizeOptions.get(i);
            i++;
        }
        ArrayAdapter<com.solrodor.android.Components.Objects.ImageSize> adapter = new ArrayAdapter(this.owner.editor.activity, ImageCommand.spinnerLayoutRes, ImageCommand.spinnerTextViewRes, items);
        AlertDialog.Builder ad = new AlertDialog.Builder(this.owner.editor.activity);
        ad.setTitle(ImageCommand.sizeTitleRes);
        // Item 0 starts checked, and a tap acts immediately.
        ad.setSingleChoiceItems(adapter, 0, new SizeItemListener(this));
        ad.create().show();
    }
}
