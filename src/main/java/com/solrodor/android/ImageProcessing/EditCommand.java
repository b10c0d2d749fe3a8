/*
 * Base of every editing tool. A tool has a mode label (a string resource id), an optional list of
 * button labels whose buttons it places in the editor's bottom bar, and an apply step that returns
 * the edited bitmap. The controller hands it the shared EditorHost through setEditor and calls the
 * activate, deactivate and reset hooks as the tool is entered, left and applied.
 */
package com.solrodor.android.ImageProcessing;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.solrodor.android.ImageProcessing.settings.EditorHost;

import java.util.ArrayList;
import java.util.List;

public abstract class EditCommand {
    public Activity activity = null;
    public CommandCallbacks callbacks = null;
    public EditorHost editor = null;
    private LinearLayout buttonBar = null;
    private int modeRes = 0;
    private List<Button> buttons = new ArrayList<Button>();

    public EditCommand(Activity activity, LinearLayout buttonBar, CommandCallbacks callbacks, int modeRes) {
        this.activity = activity;
        this.buttonBar = buttonBar;
        this.callbacks = callbacks;
        this.modeRes = modeRes;
    }

    public int getMode() {
        return this.modeRes;
    }

    public void setEditor(EditorHost editor) {
        this.editor = editor;
    }

    public abstract Bitmap apply();

    public abstract List getButtonLabels();

    public abstract View.OnClickListener createClickListener(String label);

    /**
     * True for tools that act at once when chosen, without entering editing mode.
     */
    public boolean needsDialog() {
        return false;
    }

    public void onActivate() {
        if (this.editor != null && this.editor.imageView != null) {
            this.editor.imageView.invalidate();
        }
    }

    /**
     * Leaving a tool hides its buttons.
     */
    public void onDeactivate() {
        setButtonsExpanded(false);
    }

    public void onReset() {
        if (this.editor != null && this.editor.imageView != null) {
            this.editor.imageView.invalidate();
        }
    }

    /**
     * Builds one button per label in the bottom bar.
     */
    public void createButtons() {
        List labels = getButtonLabels();
        if (labels == null) {
            return;
        }
        for (int i = 0; i < labels.size(); i++) {
            String label = (String) labels.get(i);
            Button button = new Button(this.activity);
            button.setText(label);
            button.setTextColor(0xFFF0F0F0);
            button.setOnClickListener(createClickListener(label));
            this.buttonBar.addView(button);
            this.buttons.add(button);
        }
    }

    /**
     * Shows (weight 1, filling the bar) or hides (zero size) this tool's buttons.
     */
    public void setButtonsExpanded(boolean on) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                on ? LinearLayout.LayoutParams.FILL_PARENT : 0,
                on ? LinearLayout.LayoutParams.FILL_PARENT : 0, on ? 1 : 0);
        for (int i = 0; i < this.buttons.size(); i++) {
            this.buttons.get(i).setLayoutParams(params);
        }
    }
}
