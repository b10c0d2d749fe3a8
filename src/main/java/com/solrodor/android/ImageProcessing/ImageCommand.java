/*
 * Crop tool that keeps the editor's crop rectangle and offers size and aspect-ratio menus plus a
 * dialog for typing exact dimensions; on apply it cuts that rectangle out of the editor bitmap.
 * When attached to an editor it places either a default rectangle or, if face detection is enabled
 * in settings, one computed on a background FaceDetectTask. That result arrives through
 * resultHandler while a progress dialog shows. The listener classes write back into its
 * package-private fields (keepRatio, the input fields, the selected options), so those fields are
 * shared state. The static resource ids are read by the constructor and when dialogs and menus are
 * built, so they need real values beforehand.
 */
package com.solrodor.android.ImageProcessing;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solrodor.android.Components.Objects.ApplicationBase;
import com.solrodor.android.ImageProcessing.settings.EditorHost;
import com.solrodor.android.ImageProcessing.settings.ImageEditSettings;
import com.solrodor.android.PhotoManiptlpq.R;

import java.util.ArrayList;
import java.util.List;

public class ImageCommand extends EditCommand implements DialogCommand {
    public static int applyButtonId = 0;
    public static int cancelButtonId = 0;
    public static int dialogLayoutRes = 0;
    public static int dialogTitleRes = 0;
    public static int sizeLabelRes = 0;
    public static int heightFieldId = 0;
    public static int invalidSizeMsgRes = 0;
    public static int keepRatioCheckboxId = 0;
    public static int ratioSuffixRes = 0;
    public static int ratioTitleRes = 0;
    public static int cropHintRes = 0;
    public static int sizeTitleRes = 0;
    public static int spinnerLayoutRes = 0;
    public static int spinnerTextViewRes = 0;
    public static int widthFieldId = 0;
    /**
     * Refilled by RatioMenuListener each time the ratio menu opens; RatioItemListener indexes it
     * by the chosen position.
     */
    ArrayList ratioOptions = new ArrayList();
    /**
     * Mirrors the dialog checkbox through KeepRatioListener and is passed to setCropSize when a
     * typed size is confirmed.
     */
    boolean keepRatio = false;
    /**
     * Menu button labels in order: the size menu first, then the ratio menu.
     */
    private List labels = new ArrayList();
    public int requestCode = 1111;
    EditText heightInput = null;
    /**
     * Created with the no-argument Handler constructor, so it delivers face-detection results on
     * the thread that built this command.
     */
    Handler resultHandler = new CropResultHandler(this);
    CropSize selectedRatio = null;
    com.solrodor.android.Components.Objects.ImageSize selectedSize = null;
    private String sizeMenuLabel = null;
    private String ratioMenuLabel = null;
    /**
     * Rebuilt by SizeMenuListener on each open; entry 0 is the custom-size option.
     */
    ArrayList sizeOptions = new ArrayList();
    /**
     * Non-null only while face detection runs; CropResultHandler dismisses and clears it.
     */
    ProgressDialog progressDialog = null;
    RatioMenuListener ratioMenuListener;
    SizeMenuListener sizeMenuListener;
    /**
     * widthInput and heightInput are set by bindDialog and reset to null by ConfirmClickListener
     * when it finishes.
     */
    EditText widthInput = null;

    /**
     * Builds a rectangle inset by one eighth on each side using integer division: for 800 x 600 it
     * gives left 100, top 75, right 700, bottom 525.
     */
    static RectF createDefaultRect(int width, int height) {
        RectF result = new RectF();
        result.left = (float) (width / 8);
        result.top = (float) (height / 8);
        result.right = (float) ((width * 7) / 8);
        result.bottom = (float) ((height * 7) / 8);
        return result;
    }

    // Sets the crop rectangle and shows the hint for the first few uses.
    void applyCropRect(RectF crop) {
        this.editor.imageView.setRect(crop);
        ImageEditSettings settings = (ImageEditSettings) ((ApplicationBase) this.editor.activity.getApplicationContext()).getSortSettings();
        // The hint toast shows while the stored counter is below 3 and then increments it, so it
        // appears on the first three calls only.
        if (settings.getNoticeShown() < 3) {
            Toast.makeText(this.editor.activity, cropHintRes, Toast.LENGTH_SHORT).show();
            settings.setNoticeShown(settings.getNoticeShown() + 1);
        }
    }

    /**
     * Maps a button label to its menu listener by string equality with the labels captured at
     * construction; any other label yields null.
     */
    @Override
    public final View.OnClickListener createClickListener(String label) {
        if (label.equals(this.sizeMenuLabel)) {
            return this.sizeMenuListener;
        }
        if (label.equals(this.ratioMenuLabel)) {
            return this.ratioMenuListener;
        }
        return null;
    }

    /**
     * Fills the width and height fields with the current crop size rounded to whole pixels and
     * syncs the checkbox with keepRatio. The dialog passed in must contain those three views, as
     * the one from createDialog does.
     */
    @Override
    public final void bindDialog(Dialog dialog) {
        RectF r = this.editor.imageView.getCropRect();
        this.widthInput = (EditText) dialog.findViewById(widthFieldId);
        this.heightInput = (EditText) dialog.findViewById(heightFieldId);
        this.widthInput.setText(Integer.toString(Math.round(r.width())));
        this.heightInput.setText(Integer.toString(Math.round(r.height())));
        ((CheckBox) dialog.findViewById(keepRatioCheckboxId)).setChecked(this.keepRatio);
    }

    /**
     * editor.bitmap must already be set. Without face detection the default rectangle is applied
     * at once; with it, an indeterminate progress dialog shows and the rectangle arrives later
     * through resultHandler.
     */
    @Override
    public final void setEditor(EditorHost editor) {
        super.setEditor(editor);
        ImageEditSettings settings = (ImageEditSettings) ((ApplicationBase) this.editor.activity.getApplicationContext()).getSortSettings();
        if (!settings.isFaceDetection()) {
            applyCropRect(createDefaultRect(editor.bitmap.getWidth(), editor.bitmap.getHeight()));
            return;
        }
        this.progressDialog = ProgressDialog.show(editor.activity, editor.activity.getResources().getString(CommandCallbacks.progressTitleRes), editor.activity.getResources().getString(CommandCallbacks.progressMessageRes), true);
        new Thread(new FaceDetectTask(this)).start();
    }

    /**
     * Reads the size and ratio menu labels from resources and creates the two menu listeners that
     * createClickListener hands out.
     */
    public ImageCommand(Activity activity, LinearLayout buttons, CommandCallbacks ownerCallbacks) {
        super(activity, buttons, ownerCallbacks, R.string.crop);
        this.sizeMenuListener = new SizeMenuListener(this);
        this.ratioMenuListener = new RatioMenuListener(this);
        this.sizeMenuLabel = activity.getResources().getString(sizeLabelRes);
        this.ratioMenuLabel = activity.getResources().getString(ratioTitleRes);
        this.labels.add(this.sizeMenuLabel);
        this.labels.add(this.ratioMenuLabel);
        this.selectedSize = null;
        this.selectedRatio = null;
    }

    /**
     * Rounds the float crop rectangle to pixels and copies that region from the editor bitmap. For
     * example, left 10.4, top 20.6, right 110.5 and bottom 70.2 round to 10, 21, 111 and 70,
     * giving a 101 x 49 bitmap. Returns null if memory runs out.
     */
    @Override
    public Bitmap apply() {
        Bitmap createBitmap;
        try {
            RectF rect = this.editor.imageView.getCropRect();
            Rect bounds = new Rect(Math.round(rect.left), Math.round(rect.top), Math.round(rect.right), Math.round(rect.bottom));
            createBitmap = Bitmap.createBitmap(this.editor.bitmap, bounds.left, bounds.top, bounds.width(), bounds.height());
        } catch (OutOfMemoryError e) {
            Log.v("Out Of Memory", "Crop command");
            createBitmap = null;
        }
        return createBitmap;
    }

    @Override
    public final List getButtonLabels() {
        return this.labels;
    }

    /**
     * Activation clears the crop rectangle from the view.
     */
    @Override
    public final void onActivate() {
        this.editor.imageView.clearCrop();
    }

    /**
     * Builds the manual-size dialog at full width and content height, wiring apply, cancel and the
     * keep-ratio checkbox back to this command.
     */
    @Override
    public final Dialog createDialog() {
        Dialog dialogD = new Dialog(this.editor.activity);
        dialogD.setContentView(dialogLayoutRes);
        dialogD.setTitle(dialogTitleRes);
        dialogD.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((Button) dialogD.findViewById(applyButtonId)).setOnClickListener(new ConfirmClickListener(this));
        ((Button) dialogD.findViewById(cancelButtonId)).setOnClickListener(new DismissClickListener(this));
        ((CheckBox) dialogD.findViewById(keepRatioCheckboxId)).setOnCheckedChangeListener(new KeepRatioListener(this));
        return dialogD;
    }

    @Override
    public final int getRequestCode() {
        return this.requestCode;
    }
}
