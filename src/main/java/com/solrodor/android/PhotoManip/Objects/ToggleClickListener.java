/*
 * Each click shows or hides the current group's command buttons: it flips the panel's expanded
 * flag, swaps the arrow drawable on the toggle button, and either clears the rows or rebuilds them
 * from currentGroup.
 */
package com.solrodor.android.PhotoManip.Objects;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.solrodor.android.PhotoManiptlpq.R;

final class ToggleClickListener implements View.OnClickListener
{
    final ImageManipPanel owner;

    ToggleClickListener(ImageManipPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v)
    {
        owner.expanded = !owner.expanded;
        Drawable arrows = owner.activity.getResources().getDrawable(
                owner.expanded ? R.drawable.collapse : R.drawable.expand);
        owner.toggleButton.setCompoundDrawablesWithIntrinsicBounds(null, null, arrows, null);
        if (!owner.expanded)
        {
            owner.clearButtons();
        }
        else
        {
            owner.populateButtons(owner.currentGroup);
        }
    }
}
