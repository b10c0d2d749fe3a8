/*
 * An integer id plus an ordered list of EditCommand tools; CommandCallbacks.addFilter collects
 * these groups. getTools returns the live list, so changes callers make show up in the group.
 */
package com.solrodor.android.ImageProcessing;

import java.util.ArrayList;
import java.util.List;

public final class ToolGroup {
    private int id;
    private List tools;

    public ToolGroup(int i) {
        this.id = 0;
        this.tools = new ArrayList();
        this.id = i;
    }

    public final int getId() {
        return this.id;
    }

    public final void addTool(EditCommand editCommand) {
        this.tools.add(editCommand);
    }

    public final List getTools() {
        return this.tools;
    }
}
