/*
 * Opens the aspect-ratio picker. It rebuilds the command's ratioOptions list, copies it into an
 * array for an ArrayAdapter, and shows a single-choice AlertDialog whose picks go to
 * RatioItemListener.
 */
package com.solrodor.android.ImageProcessing;

import android.app.AlertDialog;
import android.graphics.Point;
import android.view.View;
import android.widget.ArrayAdapter;

final class RatioMenuListener implements View.OnClickListener {
    final ImageCommand owner;

    RatioMenuListener(ImageCommand command) {
        this.owner = command;
    }

    @Override
    public final void onClick(View V) {
        int i = 0;
        // Clearing first stops the list growing on each open. RatioItemListener indexes this same
        // list, so its order must match the displayed items.
        this.owner.ratioOptions.clear();
        String customSize = this.owner.editor.activity.getResources().getString(ImageCommand.ratioSuffixRes);
        // Each ratio appears twice, first plain and then with the custom suffix label. The two
        // entries differ only in the custom flag later passed to setCropSize, so positions 0 and 1
        // are both 1 : 1.
        this.owner.ratioOptions.add(new CropSize(this.owner, new Point(1, 1)));
        this.owner.ratioOptions.add(new CropSize(this.owner, new Point(1, 1), customSize));
        this.owner.ratioOptions.add(new CropSize(this.owner, new Point(4, 3)));
        this.owner.ratioOptions.add(new CropSize(this.owner, new Point(4, 3), customSize));
        this.owner.ratioOptions.add(new CropSize(this.owner, new Point(3, 4)));
        this.owner.ratioOptions.add(new CropSize(this.owner, new Point(3, 4), customSize));
        this.owner.ratioOptions.add(new CropSize(this.owner, new Point(16, 9)));
        this.owner.ratioOptions.add(new CropSize(this.owner, new Point(16, 9), customSize));
        this.owner.ratioOptions.add(new CropSize(this.owner, new Point(9, 16)));
        this.owner.ratioOptions.add(new CropSize(this.owner, new Point(9, 16), customSize));
        CropSize[] items = new CropSize[this.owner.ratioOptions.size()];
        while (i < this.owner.ratioOptions.size()) {
            items[i] = (CropSize) this.owner.ratioOptions.get(i);
            i++;
        }
        ArrayAdapter<CropSize> adapter = new ArrayAdapter(this.owner.editor.activity, ImageCommand.spinnerLayoutRes, ImageCommand.spinnerTextViewRes, items);
        AlertDialog.Builder ad = new AlertDialog.Builder(this.owner.editor.activity);
        ad.setTitle(ImageCommand.ratioTitleRes);
        // Item 0 is preselected, and a tap fires RatioItemListener at once without a confirm
        // button.
        ad.setSingleChoiceItems(adapter, 0, new RatioItemListener(this));
        ad.create().show();
    }
}
