/*
 * Builds the photo editing screen. It finds the layout views, creates the command buttons and an
 * ImageManipPanel controller, then fills the controller with the crop, align, resize and mirror
 * commands and with color and effect filter groups. Filters are found by reflection on the Filters
 * class, and each one is wrapped in a FilterProcessor around a method that takes two Bitmaps.
 * initData relies on controller from initEditorView and on buttonContainer from initViews, because
 * every tool is built from them. The Back key either refreshes the panel or asks whether to stop
 * editing.
 */
package com.solrodor.android.PhotoManip;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.solrodor.android.Components.Objects.ApplicationBase;
import com.solrodor.android.Components.UI.FullScreenViewPager;
import com.solrodor.android.Components.bitmap.FileUtils;
import com.solrodor.android.ImageProcessing.RotateCommand;
import com.solrodor.android.ImageProcessing.CropImageCommand;
import com.solrodor.android.ImageProcessing.ImageCommand;
import com.solrodor.android.ImageProcessing.MirrorCommand;
import com.solrodor.android.ImageProcessing.ResizeCommand;
import com.solrodor.android.ImageProcessing.SaveToFileTool;
import com.solrodor.android.ImageProcessing.SetWallpaperTool;
import com.solrodor.android.ImageProcessing.ShareTool;
import com.solrodor.android.ImageProcessing.ToolGroup;
import com.solrodor.android.ImageProcessing.UI.EditImageActivityBase;
import com.solrodor.android.ImageProcessing.UI.EditImageView;
import com.solrodor.android.ImageProcessing.settings.ImageEditSettings;
import com.solrodor.android.PhotoManip.Objects.FilterProcessor;
import com.solrodor.android.PhotoManip.Objects.ImageManipPanel;
import com.solrodor.android.PhotoManip.Objects.MethodHolder;
import com.solrodor.android.PhotoManiptlpq.R;

import java.lang.reflect.Method;

public class EditPictureActivity extends EditImageActivityBase {

    /**
     * Set in initViews and returned by getControlPanel. It stays null until initViews has run.
     */
    private TableLayout secondaryLayout = null;
    /**
     * Found in initButtons, then handed to the panel in setupViews as its toggle button, so
     * initButtons must run before setupViews.
     */
    private Button expandButton = null;

    /**
     * Wraps one filter method in a FilterProcessor. getDeclaredMethod only finds a method declared
     * directly on filterClass with exactly the parameters (Bitmap, Bitmap). Inherited methods and
     * other signatures are not found.
     */
    private FilterProcessor createFilterItem(Class<?> filterClass, String methodName, int modeRes) {
        Method method = null;
        try {
            method = filterClass.getDeclaredMethod(methodName, Bitmap.class, Bitmap.class);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        // Benchmark mode is on only when a regular file named __bench_show exists in the temp
        // directory under external storage, for example <storage>/.photoManipTemp_/__bench_show.
        // The check runs again for every filter created.
        boolean benchmark = FileUtils.isRegularFile(FileUtils.getExternalStoragePath() +
                FileUtils.separator + PhotoLauncher.TEMP_DIR_SUFFIX + FileUtils.separator + "__bench_show");
        // Every processor shares this activity, buttonContainer and controller. modeRes, a
        // string resource id, goes into the MethodHolder together with the method and its class.
        return new FilterProcessor(this, buttonContainer, controller, new MethodHolder(modeRes, method, filterClass), benchmark);
    }

    @Override
    protected final void initEditorView() {
        // The cast assumes the application is an ApplicationBase whose sort settings are an
        // ImageEditSettings. Any other type throws ClassCastException here.
        ImageEditSettings settings = (ImageEditSettings)((ApplicationBase)getApplicationContext()).getSortSettings();
        // controller is created only here. setupViews, initData and onBackPressed all cast it back
        // to ImageManipPanel.
        controller = new ImageManipPanel(this, currentFile, startByLauncher, settings.isDirectEdit());
        ((ImageManipPanel)controller).setTitleView((TextView)findViewById(R.id.filterProgress));
    }

    @Override
    protected final void setupViews() {
        super.setupViews();
        ((ImageManipPanel)controller).setToggleButton(expandButton);
    }

    @Override
    public final void initViews() {
        // The content view must be set first, because every findViewById below searches this
        // layout and would return null otherwise.
        setContentView(R.layout.edit_image);
        buttonContainer = (LinearLayout)findViewById(R.id.buttonsLayout);
        titleView = (TextView)findViewById(R.id.promptText);
        fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.fading);
        imageView = (EditImageView)findViewById(R.id.editImageView);
        imagePager = (FullScreenViewPager) findViewById(R.id.bigImageView);
        secondaryLayout = (TableLayout) findViewById(R.id.secondaryLayout);
    }

    @Override
    public final void initButtons() {
        nextButton = (ImageButton)findViewById(R.id.okButton);
        expandButton = (Button)findViewById(R.id.expandButton);
        // Edit, delete and cancel are created in code instead of being found in the layout. Each
        // gets its icon and the shared command background.
        editButton = new ImageButton(this);
        editButton.setImageResource(R.drawable.edit);
        editButton.setBackgroundResource(R.drawable.command_background);
        deleteButton = new ImageButton(this);
        deleteButton.setImageResource(R.drawable.delete);
        deleteButton.setBackgroundResource(R.drawable.command_background);
        cancelButton = new ImageButton(this);
        cancelButton.setImageResource(R.drawable.cancel);
        cancelButton.setBackgroundResource(R.drawable.command_background);
    }

    @Override
    public final void initData() {
        // initialize processing tools
        final ImageCommand cropCommand;
        // Devices on API 10 (GINGERBREAD_MR1) or later get a CropImageCommand. Older devices get a
        // plain ImageCommand in the same slot, so the code below handles both through the
        // ImageCommand type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1)
            cropCommand = new CropImageCommand(this, getBottomBar(), controller);
        else
            cropCommand = new ImageCommand(this, getBottomBar(), controller);
        RotateCommand alignCommand = new RotateCommand(this, getBottomBar(), controller);
        ResizeCommand resizeCommand = new ResizeCommand(this, getBottomBar(), controller);
        MirrorCommand mirrorCommand = new MirrorCommand(this, getBottomBar(), controller);
        // pendingGroup is created with 0 instead of a string resource. It holds the save,
        // wallpaper and share tools, and it reaches the panel through setPendingItem rather than
        // addFilter.
        ToolGroup pendingGroup = new ToolGroup(0);
        SaveToFileTool saveFileTool = new SaveToFileTool(this, getBottomBar(), controller);
        SetWallpaperTool wallpaperTool = new SetWallpaperTool(this, getBottomBar(), controller);
        ShareTool shareTool = new ShareTool(this, getBottomBar(), controller);

        pendingGroup.addTool(saveFileTool);
        pendingGroup.addTool(wallpaperTool);
        pendingGroup.addTool(shareTool);

        // group function together
        ToolGroup editGroup = new ToolGroup(R.string.edit);
        editGroup.addTool(cropCommand);
        editGroup.addTool(alignCommand);
        editGroup.addTool(mirrorCommand);
        editGroup.addTool(resizeCommand);
        ToolGroup imageGroup = new ToolGroup(R.string.color);
        ToolGroup effectGroup = new ToolGroup(R.string.effects);

        // get filter class by reflection
        Class<?> filterClass = null;
        try {
            // If Filters cannot be loaded, filterClass stays null. Both filter groups then stay
            // empty, but they are still added to the controller.
            filterClass = Class.forName("com.solrodor.android.ImageProcessing.Filters");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        // image group
        if (filterClass != null) {
            imageGroup.addTool(createFilterItem(filterClass, "grayscale", R.string.black_and_white));
            imageGroup.addTool(createFilterItem(filterClass, "autoContrast", R.string.auto_contrast));
            imageGroup.addTool(createFilterItem(filterClass, "autoColorLevel", R.string.auto_color_level));
            imageGroup.addTool(createFilterItem(filterClass, "autoEnhance", R.string.auto_enhance));
            imageGroup.addTool(createFilterItem(filterClass, "blue", R.string.blue));
            imageGroup.addTool(createFilterItem(filterClass, "green", R.string.green));
            imageGroup.addTool(createFilterItem(filterClass, "yellow", R.string.yellow));
            imageGroup.addTool(createFilterItem(filterClass, "cyan", R.string.cyan));
            imageGroup.addTool(createFilterItem(filterClass, "magenta", R.string.magenta));
            imageGroup.addTool(createFilterItem(filterClass, "red", R.string.red));
            imageGroup.addTool(createFilterItem(filterClass, "sepia", R.string.sepia));
            imageGroup.addTool(createFilterItem(filterClass, "gray", R.string.gray));
            imageGroup.addTool(createFilterItem(filterClass, "solarize", R.string.solarize));
            imageGroup.addTool(createFilterItem(filterClass, "posterize", R.string.posterize));
            imageGroup.addTool(createFilterItem(filterClass, "invert", R.string.invert));
            imageGroup.addTool(createFilterItem(filterClass, "waves", R.string.waves));
            imageGroup.addTool(createFilterItem(filterClass, "autoThreshold", R.string.threshold));
            imageGroup.addTool(createFilterItem(filterClass, "warmify", R.string.warmify));
            imageGroup.addTool(createFilterItem(filterClass, "tint", R.string.tint));
            imageGroup.addTool(createFilterItem(filterClass, "vignette", R.string.vignette));
        }

        // effect group
        if (filterClass != null) {
            effectGroup.addTool(createFilterItem(filterClass, "blur", R.string.blur));
            effectGroup.addTool(createFilterItem(filterClass, "sharpen", R.string.sharpen));
            effectGroup.addTool(createFilterItem(filterClass, "oilPainting", R.string.oil_paint));
            effectGroup.addTool(createFilterItem(filterClass, "glow", R.string.glow));
            effectGroup.addTool(createFilterItem(filterClass, "softPortrait", R.string.soft_portrait));
            effectGroup.addTool(createFilterItem(filterClass, "addNoise", R.string.add_noise));
            effectGroup.addTool(createFilterItem(filterClass, "motionBlur", R.string.motion_blur));
            effectGroup.addTool(createFilterItem(filterClass, "oldPhoto", R.string.old_photo));
            effectGroup.addTool(createFilterItem(filterClass, "pencil", R.string.pencil));
            effectGroup.addTool(createFilterItem(filterClass, "splash", R.string.splash));
            effectGroup.addTool(createFilterItem(filterClass, "shift", R.string.shift));
            effectGroup.addTool(createFilterItem(filterClass, "threeDFrame", R.string.three_d_frame));
            effectGroup.addTool(createFilterItem(filterClass, "edge", R.string.edge));
            effectGroup.addTool(createFilterItem(filterClass, "softContour", R.string.soft_contour));
            effectGroup.addTool(createFilterItem(filterClass, "bump", R.string.bump));
            effectGroup.addTool(createFilterItem(filterClass, "ripple", R.string.ripple));
            effectGroup.addTool(createFilterItem(filterClass, "halftone", R.string.halftone));
            effectGroup.addTool(createFilterItem(filterClass, "mosaic", R.string.mosaic));
            effectGroup.addTool(createFilterItem(filterClass, "emboss", R.string.emboss));
            effectGroup.addTool(createFilterItem(filterClass, "bulge", R.string.bulge));
        }

        // add processing tools to controller
        controller.addTool(cropCommand);
        controller.addTool(alignCommand);
        controller.addTool(resizeCommand);
        controller.addTool(mirrorCommand);
        controller.addFilter(editGroup);
        controller.addFilter(imageGroup);
        controller.addFilter(effectGroup);
        ((ImageManipPanel)controller).setPendingItem(pendingGroup);
    }

    /**
     * Returns the TableLayout found in initViews. TableLayout extends LinearLayout, so it matches
     * the declared return type without a cast.
     */
    @Override
    public final LinearLayout getControlPanel() {
        return secondaryLayout;
    }

    @Override
    public void onBackPressed() {
        // While the panel is clickable, Back only refreshes its content and the activity stays
        // open. Otherwise a confirmation dialog appears: yes calls finishWithCancel, and no leaves
        // the editor as it is.
        if (((ImageManipPanel)controller).isClickable()) {
            controller.onBackPressed();
        } else {
            AlertDialog.Builder b = new AlertDialog.Builder(this);
            b.setIcon(android.R.drawable.ic_dialog_alert);
            b.setTitle(android.R.string.dialog_alert_title);
            b.setMessage(R.string.quit_editing);
            b.setPositiveButton(android.R.string.yes, new ConfirmExitListener(this));
            b.setNegativeButton(android.R.string.no, new CancelExitListener(this));
            b.create().show();
        }
    }

}
