/*
 * Base controller for the image editor screen. loadImage decodes the file at imagePath at a
 * memory-bounded sample size, corrects EXIF orientation, and posts the result to ImageLoadHandler,
 * which installs it into the shared EditorHost that every EditCommand reads. The class tracks the
 * open tool, applies it through applyCurrentTool, and sums rotation in degrees. Leaving the screen
 * goes through requestSave, returnResult, onBackPressed or finishWithError, which choose between
 * saving on a background thread, reloading through the media store, or finishing with a result.
 * Subclasses supply the tools, the editing-mode switch and the edit-finished hook.
 */
package com.solrodor.android.ImageProcessing;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrodor.android.Components.Objects.ApplicationBase;
import com.solrodor.android.Components.Objects.SettingsBase;
import com.solrodor.android.Components.UI.ImageBrowserBase;
import com.solrodor.android.Components.bitmap.BitmapUtils;
import com.solrodor.android.Components.bitmap.DialogHelper;
import com.solrodor.android.Components.bitmap.FileUtils;
import com.solrodor.android.ImageProcessing.UI.TouchActivityBase;
import com.solrodor.android.ImageProcessing.settings.EditorHost;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class CommandCallbacks {
    /**
     * Resource ids default to 0 and must be assigned before they are used; icons and progress
     * dialogs resolve them only when shown.
     */
    public static int activeIconRes = 0;
    public static int disabledIconRes = 0;
    public static int doneIconRes = 0;
    public static String dirtyKey = "IS_DIRTY";
    public static String fileNameKey = "FILE_NAME";
    /**
     * Lower bound for sizes typed into the resize watchers. Smaller values are ignored while the
     * user types.
     */
    public static int minDimension = 16;
    public static int normalIconRes = 0;
    public static int progressMessageRes = 0;
    public static int progressTitleRes = 0;
    public static String saveFileKey = "SAVE_FILE";
    public static String tempJpgName = "__photoshare_temp.jpg";
    public static String tempPngName = "__photoshare_temp.png";
    public static String tempPrefix = ".photoShareTemp_";
    public static int warningMessageRes = 0;
    public static int warningTitleRes = 0;
    public static int moreIconRes = 0;
    public static int commandBackgroundRes = 0;
    /**
     * Both temporary paths are built in the constructor as storage path, separator, tempPrefix,
     * separator, file name, so the files live in a directory named by tempPrefix.
     */
    public String tempJpgPath = "";
    public String tempPngPath = "";
    private List<EditCommand> addedTools = new ArrayList<EditCommand>();
    /**
     * The single progress dialog slot shared by the save paths. ImageLoadHandler and
     * dismissProgress close it.
     */
    ProgressDialog progressDialog = null;
    protected List tools = new ArrayList();
    protected EditCommand currentTool = null;
    public TouchActivityBase activity = null;
    protected LinearLayout toolbar = null;
    /**
     * Shared with every tool through setEditor; it carries the activity, the image view, the
     * bitmap, the size and the handlers.
     */
    protected EditorHost state = new EditorHost();
    protected boolean highQuality = false;
    /**
     * True while a tool with buttons is in editing mode. Dialog tools and onBackPressed clear it.
     */
    boolean toolActive = false;
    /**
     * Marks the image as changed in a way that must be written out, including an EXIF rotation.
     * returnResult reads it to decide whether to save.
     */
    boolean saveRequested = false;
    TextView infoText = null;
    boolean useMediaStore = true;
    /**
     * SaveImageTask sets this flag once the temporary JPG has a media store row; requestSave and
     * setSaveRequested set it to false. In returnResult it selects the media store lookup path.
     */
    boolean pendingUri = false;
    protected List pendingTools = new ArrayList();
    protected List<ToolGroup> filters = new ArrayList<ToolGroup>();
    protected int stepCount = 3;
    protected ImageButton iconButton = null;
    protected ImageButton editButton = null;
    protected ImageButton deleteButton = null;
    protected String imagePath = null;
    /**
     * Ratio of decoded size to original size, 1 / inSampleSize; for example, a sample size of 4
     * gives 0.25.
     */
    private float scale = 1.0f;
    protected Point imageSize = null;
    protected ExifInterface exif = null;
    protected boolean shareable = false;
    /**
     * Degrees applied from the EXIF orientation on the last load: 0, 90, 180 or 270.
     */
    protected double exifRotation = 0.0d;
    protected boolean rotatedByExif = false;
    /**
     * Degrees summed from EXIF correction and rotate commands, without wrapping. Only resetState
     * clears it.
     */
    private double rotationTotal = 0.0d;
    boolean sdkCapable = true;
    protected BitmapFactory.Options decodeOptions = null;
    boolean useIcon = false;
    /**
     * All handlers are created with this object, so they run on the constructing thread's looper.
     * Background tasks post their results to them.
     */
    protected Handler uiHandler = new ImageLoadHandler(this);
    private Handler resultHandler = new ResetHandler(this);
    private Handler errorHandler = new CropFinishHandler(this);
    Handler loadHandler = new ImageReadyHandler(this);
    Handler saveHandler = new UriReadyHandler(this);

    public abstract void onCreateTools();

    protected abstract void setEditing(boolean z);

    public abstract void onEditFinished(boolean z);

    /**
     * The first flag becomes useMediaStore. The second sets both useIcon and shareable, so
     * isTemporary follows the icon setting.
     */
    public CommandCallbacks(TouchActivityBase touchActivityBase, String str, boolean z, boolean z2) {
        this.activity = touchActivityBase;
        this.toolbar = this.activity.getBottomBar();
        this.infoText = touchActivityBase.getStatusText();
        this.imagePath = str;
        this.useIcon = z2;
        this.state.activity = touchActivityBase;
        this.state.imageView = touchActivityBase.getImageView();
        this.tempJpgPath = new StringBuilder(String.valueOf(FileUtils.getExternalStoragePath())).append(FileUtils.separator).append(tempPrefix).append(FileUtils.separator).append(tempJpgName).toString();
        this.tempPngPath = new StringBuilder(String.valueOf(FileUtils.getExternalStoragePath())).append(FileUtils.separator).append(tempPrefix).append(FileUtils.separator).append(tempPngName).toString();
        this.useMediaStore = z;
        this.shareable = z2;
        FileUtils.ensureDirectory(FileUtils.getExternalStoragePath() + FileUtils.separator + tempPrefix);
    }

    /**
     * Returns RESULT_OK (-1) with the uri and the dirty flag, and releases the bitmap before
     * finishing. With no bitmap, releaseImage shows the error toast and finishes instead.
     */
    void finishWithUri(Uri uri) {
        Intent data = new Intent().setData(uri);
        data.putExtra(dirtyKey, this.saveRequested);
        this.state.activity.setResult(Activity.RESULT_OK, data);
        releaseImage();
        this.state.activity.finish();
    }

    /**
     * Shows the blocking dialog in the shared progressDialog slot and runs BitmapCaptureTask on a
     * new thread.
     */
    private void showSaveProgress() {
        this.progressDialog = ProgressDialog.show(this.activity, this.activity.getResources().getString(progressTitleRes), this.activity.getResources().getString(progressMessageRes), true);
        new Thread(new BitmapCaptureTask(this)).start();
    }

    public final double getRotationTotal() {
        return this.rotationTotal;
    }

    /**
     * Adds without wrapping: two 270-degree turns give a total of 540.
     */
    public final void addRotation(double d) {
        this.rotationTotal += d;
    }

    /**
     * The status text is the help string followed by width x height of the given point.
     * ImageLoadHandler passes the original file size, so a 4000x3000 photo reads 4000 x 3000 even
     * when decoded smaller.
     */
    public final void setImage(Bitmap bitmap, Point point, float f) {
        this.state.bitmap = bitmap;
        this.scale = f;
        this.imageSize = point;
        this.infoText.setText(new StringBuilder(String.valueOf(this.state.activity.getResources().getString(DialogHelper.resolutionLabelId))).append(" ").append(Integer.toString(point.x)).append(" x ").append(Integer.toString(point.y)).toString());
        this.state.point = point;
    }

    public final void setIconButton(ImageButton imageButton) {
        this.iconButton = imageButton;
    }

    public final void addTool(EditCommand editCommand) {
        this.addedTools.add(editCommand);
    }

    public void addFilter(ToolGroup toolGroup) {
        this.filters.add(toolGroup);
    }

    public final void setImagePath(String str) {
        this.imagePath = str;
    }

    public final float getScale() {
        return this.scale;
    }

    public final void setDeleteButton(ImageButton imageButton) {
        this.deleteButton = imageButton;
    }

    public final String getImagePath() {
        return this.imagePath;
    }

    /**
     * A new PreviewClickListener is attached only when the button actually changes. Passing null
     * here throws.
     */
    public final void setEditButton(ImageButton imageButton) {
        if (this.editButton != imageButton) {
            this.editButton = imageButton;
            this.editButton.setOnClickListener(new PreviewClickListener(this));
        }
    }

    public final Point getImageSize() {
        return this.imageSize;
    }

    public final boolean isTemporary() {
        return this.shareable;
    }

    /**
     * No dialog is shown once the activity is finishing, but RefreshTask still starts.
     */
    public final void loadImageAsync() {
        if (!this.activity.isFinishing()) {
            this.progressDialog = ProgressDialog.show(this.activity, this.activity.getResources().getString(progressTitleRes), this.activity.getResources().getString(progressMessageRes), true);
        }
        new Thread(new RefreshTask(this)).start();
    }

    public final boolean isHighQuality() {
        return this.highQuality;
    }

    /**
     * Run at the start of every load so rotation values from a previous image do not carry over.
     */
    protected final void resetState() {
        this.rotatedByExif = false;
        this.exifRotation = 0.0d;
        this.rotationTotal = 0.0d;
        this.sdkCapable = true;
    }

    /**
     * Decodes in three steps: bounds only, an EXIF read, then a sampled decode. Each outcome ends
     * in one message to uiHandler, with a null payload on failure, except a missing file, which
     * returns without any message.
     */
    protected void loadImage() {
        Bitmap bitmap;
        resetState();
        this.decodeOptions = BitmapUtils.decodeBounds(this.imagePath);
        try {
            this.exif = new ExifInterface(this.imagePath);
        } catch (IOException e) {
            this.exif = null;
        }
        // imageSize keeps the file's original pixel size, not the decoded size.
        this.imageSize = new Point(this.decodeOptions.outWidth, this.decodeOptions.outHeight);
        // The budget passed to computeSampleSize is 2097152 in high quality and 4194304 otherwise.
        // Multiplied by the bytes per pixel of the chosen config (4 for ARGB_8888, 2 for RGB_565),
        // both modes come to 8388608.
        this.decodeOptions.inSampleSize = BitmapUtils.computeSampleSize(this.decodeOptions, this.highQuality ? 2097152 : 4194304);
        this.decodeOptions.inPreferredConfig = this.highQuality ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        // For example, an inSampleSize of 2 gives a scale of 0.5.
        float f = 1.0f / ((float) this.decodeOptions.inSampleSize);
        FileInputStream fileInputStream;
        try {
            fileInputStream = new FileInputStream(this.imagePath);
            bitmap = null;
        } catch (FileNotFoundException e2) {
            // A missing file returns silently. No message is sent, so ImageLoadHandler does not
            // run for this load.
            return;
        }
        try {
            // Cleared so decodeStream returns pixels rather than only bounds.
            this.decodeOptions.inJustDecodeBounds = false;
            // Out of memory leaves the bitmap null, which falls into the failure branch below.
            bitmap = BitmapFactory.decodeStream(fileInputStream, null, this.decodeOptions);
        } catch (OutOfMemoryError e3) {
        }
        try {
            fileInputStream.close();
        } catch (IOException e5) {
        }
        // Bitmaps smaller than 2x2 count as failures. The size is zeroed, and the null payload
        // makes ImageLoadHandler show the error and finish.
        if (bitmap == null || bitmap.getWidth() < 2 || bitmap.getHeight() < 2) {
            this.imageSize = new Point(0, 0);
            Message message = this.uiHandler.obtainMessage(0, null);
            this.uiHandler.sendMessage(message);
            return;
        }
        SettingsBase sortSettings = ((ApplicationBase) this.activity.getApplicationContext()).getSortSettings();
        // Orientation is corrected only when an EXIF block was read and the auto-rotate setting is
        // on.
        if (this.exif != null && sortSettings.isAutoRotate()) {
            int orientation = this.exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            // EXIF orientation 1 is normal and 0 is undefined. Only 8, 3 and 6 set a rotation
            // (270, 180 and 90 degrees). Other values keep the bitmap (an identity matrix gives
            // the same one back) and still set rotatedByExif.
            if (!(orientation == ExifInterface.ORIENTATION_NORMAL || orientation == ExifInterface.ORIENTATION_UNDEFINED)) {
                Matrix matrix = new Matrix();
                matrix.reset();
                if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    matrix.postRotate(270.0f);
                    this.exifRotation = 270.0d;
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    matrix.postRotate(180.0f);
                    this.exifRotation = 180.0d;
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    matrix.postRotate(90.0f);
                    this.exifRotation = 90.0d;
                }
                Bitmap createBitmap;
                try {
                    // If the rotated copy runs out of memory, a null payload is sent; the
                    // unrotated bitmap is not delivered.
                    createBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                } catch (OutOfMemoryError e4) {
                    Message message = this.uiHandler.obtainMessage(0, null);
                    this.uiHandler.sendMessage(message);
                    return;
                }
                // The original is recycled only once a separate copy exists. rotatedByExif tells
                // ImageLoadHandler to add exifRotation to the total and to mark the image for
                // saving.
                if (createBitmap != bitmap) {
                    bitmap.recycle();
                }
                this.rotatedByExif = true;
                bitmap = createBitmap;
            }
        }
        // The holder carries the bitmap together with its scale to the UI thread.
        ImageHolder imageHolder = new ImageHolder(this, bitmap, f);
        Message message = this.uiHandler.obtainMessage(0, imageHolder);
        this.uiHandler.sendMessage(message);
    }

    /**
     * Expects currentTool to be set. Dialog tools run apply at once and are cleared. A tool whose
     * label list is non-empty, or empty but not null, enters editing mode and stays active. A null
     * list only wires the result and error handlers into the state and sets the editor, without
     * marking the tool active.
     */
    public final void applyCurrentTool() {
        if (this.currentTool.needsDialog()) {
            this.currentTool.setEditor(this.state);
            this.currentTool.apply();
            this.currentTool = null;
            this.toolActive = false;
            return;
        }
        if (this.currentTool.getButtonLabels() == null || this.currentTool.getButtonLabels().size() <= 0) {
            if (this.currentTool.getButtonLabels() != null) {
                setEditing(true);
                this.currentTool.setEditor(this.state);
                this.toolActive = true;
                return;
            }
            this.state.handler = this.resultHandler;
            this.state.backgroundHandler = this.errorHandler;
            this.currentTool.setEditor(this.state);
            return;
        }
        setEditing(true);
        this.currentTool.setEditor(this.state);
        this.toolActive = true;
    }

    public final List<EditCommand> getAddedTools() {
        return this.addedTools;
    }

    public final void releaseImage() {
        // The view is cleared first so it no longer draws the bitmap that is about to be recycled.
        this.state.imageView.setImageBitmap(null);
        // A missing bitmap is treated as an error and ends the screen.
        if (this.state.bitmap == null) {
            finishWithError();
            return;
        }
        this.state.bitmap.recycle();
        this.state.bitmap = null;
    }

    public final void finishWithError() {
        // Short toast (duration 0), then finish without setting a result.
        Toast.makeText(this.state.activity, ImageBrowserBase.errorMessage, Toast.LENGTH_SHORT).show();
        this.state.activity.finish();
    }

    public final boolean isRotationSupported() {
        // Rotation needs API level 10 or higher as well as sdkCapable, which resetState sets back
        // to true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
            return this.sdkCapable;
        }
        return false;
    }

    /**
     * Checked in order. When the media store is used and a uri is pending, the temporary JPG's row
     * is looked up and the screen reloads from it. Otherwise a requested save runs SaveImageTask
     * under a progress dialog, or reports an error if there is no bitmap. Failing both, it reloads
     * with a null uri through the media store or finishes with a null uri.
     */
    public final void returnResult() {
        Uri uri = null;
        if (!this.useMediaStore || !this.pendingUri) {
            if (this.saveRequested) {
                if (this.state.bitmap != null) {
                    this.progressDialog = ProgressDialog.show(this.activity, this.activity.getResources().getString(progressTitleRes), this.activity.getResources().getString(progressMessageRes), true);
                    new Thread(new SaveImageTask(this)).start();
                    return;
                }
                finishWithError();
                return;
            } else if (this.useMediaStore) {
                this.state.activity.loadImage((Uri) null);
                return;
            } else {
                finishWithUri((Uri) null);
                return;
            }
        }
        String[] columns = new String[]{"_id", "_data"};
        String[] selArgs = new String[]{this.tempJpgPath};
        // Finds the media store row whose _data column equals the temporary JPG path.
        Cursor cursor = this.state.activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, "_data=?", selArgs, null);
        // Only the first matching row is used. With no match the uri stays null and loadImage
        // receives null.
        if (cursor != null && cursor.moveToFirst()) {
            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Integer.toString(cursor.getInt(cursor.getColumnIndex("_id"))));
        }
        if (cursor != null) {
            cursor.close();
        }
        this.state.activity.loadImage(uri);
    }

    /**
     * With a tool open, this marks the image dirty, drops any pending uri and captures the bitmap
     * in the background. With no tool it goes straight to returnResult.
     */
    public void requestSave() {
        if (this.currentTool != null) {
            this.saveRequested = true;
            this.pendingUri = false;
            showSaveProgress();
            return;
        }
        returnResult();
    }

    public final void dismissProgress() {
        if (this.progressDialog != null) {
            // Dismissed only if still showing, but the slot is cleared either way.
            if (this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            this.progressDialog = null;
        }
    }

    /**
     * Back steps out one level. An open tool is deactivated and then reactivated to reset its
     * preview, so a rotate command drops its unapplied turn. With no tool, a bitmap present and
     * the activity not ready, the image is released and the status shown. Otherwise the screen
     * finishes with RESULT_CANCELED (0).
     */
    public void onBackPressed() {
        if (this.currentTool != null) {
            setEditing(false);
            this.currentTool.onDeactivate();
            this.currentTool.onActivate();
            this.currentTool = null;
            this.toolActive = false;
            return;
        }
        if (this.state.bitmap != null && !this.activity.isReady()) {
            // With icons in use only the icon is reset; otherwise the subclass's edit-finished
            // hook runs with true.
            if (this.useIcon) {
                this.iconButton.setImageResource(normalIconRes);
            } else {
                onEditFinished(true);
            }
            this.activity.showStatus(true, this.imagePath);
            releaseImage();
            return;
        }
        this.state.imageView.setImage(null);
        this.state.activity.setResult(Activity.RESULT_CANCELED, new Intent().setData(null));
        this.state.activity.finish();
    }

    public final boolean isVisible() {
        return this.toolbar.getVisibility() == View.VISIBLE;
    }

    /**
     * Shows or hides the bottom bar and the control panel together.
     */
    public final void toggle() {
        int visibility = isVisible() ? View.GONE : View.VISIBLE;
        this.toolbar.setVisibility(visibility);
        this.activity.getControlPanel().setVisibility(visibility);
    }

    public final boolean isToolActive() {
        return this.toolActive;
    }

    public final void setSaveRequested() {
        // Also clears pendingUri, so returnResult takes the save branch rather than the media
        // store lookup.
        this.saveRequested = true;
        this.pendingUri = false;
    }
}
