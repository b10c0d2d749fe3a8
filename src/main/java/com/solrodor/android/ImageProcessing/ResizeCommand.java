/*
 * Resize command. Choosing it shows a chooser of sizes in the bitmap's proportion plus a custom
 * entry that opens a dialog for typing the size; while the keep-ratio box is checked,
 * WidthChangeWatcher and HeightChangeWatcher keep the two fields in proportion. The chosen size
 * is only stored; apply scales the bitmap to it. The static resource ids must be set before use.
 */
package com.solrodor.android.ImageProcessing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solrodor.android.Components.Objects.ImageSize;
import com.solrodor.android.ImageProcessing.settings.EditorHost;
import com.solrodor.android.PhotoManiptlpq.R;

import java.util.ArrayList;
import java.util.List;

public class ResizeCommand extends EditCommand implements DialogCommand {
    public static int adapterLayoutRes = 0;
    public static int adapterTextViewId = 0;
    public static int cancelButtonId = 0;
    public static int checkboxId = 0;
    public static int chooserTitleRes = 0;
    public static int confirmButtonId = 0;
    public static int dialogLayoutRes = 0;
    public static int dialogTitleRes = 0;
    public static int heightFieldId = 0;
    public static int invalidValueRes = 0;
    public static int widthFieldId = 0;
    /**
     * Set only by bindDialog. attachWatchers dereferences both fields, so it must not run before
     * bindDialog has.
     */
    EditText widthField = null;
    EditText heightField = null;
    /**
     * Each watcher is created once and reused across dialog showings; attachWatchers removes it
     * before adding it again.
     */
    TextWatcher widthWatcher = new WidthChangeWatcher(this);
    TextWatcher heightWatcher = new HeightChangeWatcher(this);
    /**
     * Survives between showings of the reused dialog; bindDialog copies it back into the checkbox.
     */
    boolean keepRatio = true;
    /**
     * The size apply scales to; null until one is chosen, in which case apply keeps the bitmap.
     */
    Point targetSize = null;
    /**
     * Passed through getRequestCode as the dialog id for the activity's showDialog and
     * dismissDialog.
     */
    public int requestCode = 1112;

    public ResizeCommand(Activity activity, LinearLayout linearLayout, CommandCallbacks commandCallbacks) {
        super(activity, linearLayout, commandCallbacks, R.string.resize);
    }

    /**
     * There are no buttons (getButtonLabels is empty), so every label gets null.
     */
    @Override
    public final View.OnClickListener createClickListener(String str) {
        return null;
    }

    /**
     * Offers the custom entry, then the bitmap at 3/4, 1/2, 1/3 and 1/4 of its size while both
     * sides stay at least CommandCallbacks.minDimension.
     */
    @Override
    public final void setEditor(final EditorHost editor) {
        super.setEditor(editor);
        // Clears any size picked for a previous bitmap before the new chooser is shown.
        this.targetSize = null;
        final List<ImageSize> sizes = new ArrayList<ImageSize>();
        // Index 0 is the custom entry. Its (0,0) point is never used, because choosing it opens
        // the typing dialog instead.
        sizes.add(new ImageSize(editor.activity.getResources().getString(dialogTitleRes), new Point(0, 0)));
        int width = editor.bitmap.getWidth();
        int height = editor.bitmap.getHeight();
        int[][] factors = { { 3, 4 }, { 1, 2 }, { 1, 3 }, { 1, 4 } };
        for (int i = 0; i < factors.length; i++) {
            // Multiplying before dividing keeps integer precision. For example, 1000x800 offers
            // 750x600, 500x400, 333x266 (truncated) and 250x200.
            Point size = new Point(width * factors[i][0] / factors[i][1], height * factors[i][0] / factors[i][1]);
            // A size is dropped if either side falls below the minimum, so a small bitmap may
            // offer only the custom entry.
            if (size.x >= CommandCallbacks.minDimension && size.y >= CommandCallbacks.minDimension) {
                sizes.add(new ImageSize(size));
            }
        }
        ArrayAdapter<ImageSize> adapter = new ArrayAdapter<ImageSize>(editor.activity, adapterLayoutRes, adapterTextViewId, sizes.toArray(new ImageSize[sizes.size()]));
        AlertDialog.Builder ad = new AlertDialog.Builder(editor.activity);
        ad.setTitle(chooserTitleRes);
        // Index 0 is preselected. which indexes the sizes list, whose order matches the adapter's
        // array.
        ad.setSingleChoiceItems(adapter, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which != 0) {
                    // Only stores the size. Nothing is scaled until apply runs.
                    targetSize = sizes.get(which).size;
                } else {
                    // Shows the typing dialog through the activity, which calls createDialog and
                    // then bindDialog.
                    editor.activity.applyOperation(ResizeCommand.this);
                }
                dialog.dismiss();
            }
        });
        ad.create().show();
    }

    @Override
    public final Dialog createDialog() {
        Dialog dialog = new Dialog(this.editor.activity);
        dialog.setContentView(dialogLayoutRes);
        dialog.setTitle(dialogTitleRes);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((Button) dialog.findViewById(confirmButtonId)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int newWidth;
                int newHeight;
                try {
                    newWidth = Integer.parseInt(widthField.getText().toString());
                    newHeight = Integer.parseInt(heightField.getText().toString());
                } catch (NumberFormatException e) {
                    // Text that does not parse in either field zeroes both, so the range check
                    // below rejects it and shows the toast.
                    newWidth = 0;
                    newHeight = 0;
                }
                // Each side must lie between the minimum and the bitmap's current side, so a typed
                // size can only shrink or keep the image.
                if (newWidth < CommandCallbacks.minDimension || newHeight < CommandCallbacks.minDimension || newWidth > editor.bitmap.getWidth() || newHeight > editor.bitmap.getHeight()) {
                    Toast toast = Toast.makeText(editor.activity, editor.activity.getResources().getString(invalidValueRes), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                targetSize = new Point(newWidth, newHeight);
                // refresh dismisses this dialog through its request code.
                editor.activity.refresh();
            }
        });
        ((Button) dialog.findViewById(cancelButtonId)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes without touching targetSize.
                editor.activity.refresh();
            }
        });
        ((CheckBox) dialog.findViewById(checkboxId)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                keepRatio = isChecked;
                // Unchecking removes both watchers, so the fields can then be edited
                // independently.
                attachWatchers(isChecked);
            }
        });
        return dialog;
    }

    // Detaches both watchers and, when on, attaches them again, so neither is ever added twice.
    final void attachWatchers(boolean on) {
        this.widthField.removeTextChangedListener(this.widthWatcher);
        this.heightField.removeTextChangedListener(this.heightWatcher);
        if (on) {
            this.widthField.addTextChangedListener(this.widthWatcher);
            this.heightField.addTextChangedListener(this.heightWatcher);
        }
    }

    /**
     * Fills both fields with the bitmap size while the watchers are detached and syncs the
     * checkbox with keepRatio.
     */
    @Override
    public final void bindDialog(Dialog dialog) {
        this.widthField = (EditText) dialog.findViewById(widthFieldId);
        this.heightField = (EditText) dialog.findViewById(heightFieldId);
        // The watchers are detached so they are not notified of the programmatic setText calls
        // below.
        attachWatchers(false);
        this.widthField.setText(Integer.toString(this.editor.bitmap.getWidth()));
        this.heightField.setText(Integer.toString(this.editor.bitmap.getHeight()));
        ((CheckBox) dialog.findViewById(checkboxId)).setChecked(this.keepRatio);
        attachWatchers(this.keepRatio);
    }

    @Override
    public final int getRequestCode() {
        return this.requestCode;
    }

    @Override
    public final Bitmap apply() {
        if (this.targetSize == null) {
            // Returns the editor's own bitmap object, not a copy.
            return this.editor.bitmap;
        }
        try {
            // Filtering is on for smoother scaling. If memory runs out, the caller gets null and
            // the size stays stored.
            return Bitmap.createScaledBitmap(this.editor.bitmap, this.targetSize.x, this.targetSize.y, true);
        } catch (OutOfMemoryError e) {
            Log.v("Out Of Memory", "Resize command");
            return null;
        }
    }

    @Override
    public final List getButtonLabels() {
        // A fresh empty list means the bottom bar shows no buttons for this command.
        return new ArrayList();
    }

    @Override
    public final void onActivate() {
        // Coming back to this command does not reuse a size chosen earlier.
        this.targetSize = null;
    }
}
