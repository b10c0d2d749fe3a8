package com.solrodor.android.PhotoManip.Objects;

import android.view.View;

import com.solrodor.android.ImageProcessing.ToolGroup;

final class FilterClickListener implements View.OnClickListener
{

    final ImageManipPanel owner;
    private ToolGroup item = null;

    /**
     * @param owner
     *            : Panel that shows the buttons
     * @param item
     *            : Group whose commands are displayed on click
     */
    public FilterClickListener(ImageManipPanel owner, ToolGroup item)
    {
        this.owner = owner;
        this.item = item;
    }

    /**
     * Show the commands of the selected group
     */
    @Override
    public final void onClick(View v)
    {
        owner.populateButtons(item);
    }
}
