/*
 * Click handler for one tool button. It deactivates whatever tool was active and makes this one
 * current. With no bitmap loaded yet it starts loadImageAsync; otherwise it applies the tool
 * straight away.
 */
package com.solrodor.android.ImageProcessing;

import android.view.View;

public final class ToolSelectListener implements View.OnClickListener {
    final CommandCallbacks owner;
    EditCommand tool = null;

    public ToolSelectListener(CommandCallbacks cb, EditCommand cmd) {
        this.owner = cb;
        this.tool = cmd;
    }

    @Override
    public final void onClick(View V) {
        if (this.owner.currentTool != null) {
            this.owner.currentTool.onDeactivate();
        }
        if (this.owner.state.bitmap == null) {
            this.owner.currentTool = this.tool;
            this.owner.loadImageAsync();
            return;
        }
        this.owner.currentTool = this.tool;
        this.owner.applyCurrentTool();
    }
}
