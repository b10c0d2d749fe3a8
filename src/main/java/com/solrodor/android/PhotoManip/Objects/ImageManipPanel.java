/*
 * Builds and drives the photo-editing toolbar and decodes the image being edited. onCreateTools
 * puts one button per tool group into the toolbar, and clicking one fills the control panel with
 * rows of command buttons, which populateButtons and clearButtons keep in step with
 * expandedButtons. setEditing and onEditFinished switch the toolbar between the group list and an
 * editing layout by collapsing the group buttons and changing layout weights, while
 * setButtonsClickable locks every button while a filter runs. loadImage decodes the file at a
 * reduced sample size, applies the EXIF rotation when enabled, and posts the result or null to
 * uiHandler.
 */
package com.solrodor.android.PhotoManip.Objects;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.solrodor.android.Components.Objects.ApplicationBase;
import com.solrodor.android.Components.Objects.SettingsBase;
import com.solrodor.android.Components.bitmap.BitmapUtils;
import com.solrodor.android.ImageProcessing.CommandCallbacks;
import com.solrodor.android.ImageProcessing.EditCommand;
import com.solrodor.android.ImageProcessing.ToolGroup;
import com.solrodor.android.ImageProcessing.ToolSelectListener;
import com.solrodor.android.ImageProcessing.ImageHolder;
import com.solrodor.android.ImageProcessing.UI.TouchActivityBase;
import com.solrodor.android.PhotoManiptlpq.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ImageManipPanel extends CommandCallbacks
{

    /**
     * Group buttons that onCreateTools adds to the toolbar; they are resized and locked here but
     * not removed.
     */
    private List < Button > filterButtons = new ArrayList < Button >();
    /**
     * Command buttons now in the control panel; clearButtons empties this list together with the
     * panel's views.
     */
    private List < Button > expandedButtons = new ArrayList < Button >();
    private TextView titleView = null;
    Button toggleButton = null;
    /**
     * Whether the command rows under the toggle button are shown; ToggleClickListener flips it.
     */
    boolean expanded = true;
    /**
     * Last value passed to setButtonsClickable, reported by isClickable.
     */
    private boolean clickable = true;
    /**
     * Group whose commands were shown last, used to rebuild them when the toggle expands again.
     */
    ToolGroup currentGroup = null;
    /**
     * Group that requestSave shows when no tool is active.
     */
    private ToolGroup pendingItem = null;

    /**
     * Constructor with specified file name
     */
    public ImageManipPanel(TouchActivityBase activity, String path, boolean startByLauncher,
            boolean directEdit)
    {
        super(activity, path, startByLauncher, directEdit);
        // Makes loadImage decode to ARGB_8888 rather than RGB_565.
        highQuality = true;
    }

    /**
     * Choose a sample size that brings the image below 1500000 pixels
     * 
     * @return Sample size to decode the image with
     */
    private int calculateSampleSize(BitmapFactory.Options decodeOptions)
    {
        int sampleSize = 1;
        // Images already below 1500000 pixels are decoded at full size with a sample size of 1.
        if (decodeOptions.outHeight * decodeOptions.outWidth >= 1500000)
        {
            // Tries divisors 2 to 5 and keeps the first that brings the sampled area under the
            // limit; for 4000 x 3000 (12000000 pixels), 2 gives 2000 x 1500 = 3000000, and 3 gives
            // 1333 x 1000 = 1333000, so 3 is returned.
            for (int ii = 2; ii < 6; ++ii)
            {
                if (decodeOptions.outHeight / ii * (decodeOptions.outWidth / ii) < 1500000)
                {
                    sampleSize = ii;
                    break;
                }
            }
            // Only reached when even 5 is not enough; the size then comes from BitmapUtils and can
            // be larger than 5.
            if (sampleSize == 1)
            {
                sampleSize = BitmapUtils.computeSampleSize(decodeOptions, 1500000);
            }
        }
        return sampleSize;
    }

    /**
     * Decodes the whole image at exactly 1/sampleSize: full-resolution horizontal strips are read
     * from the region decoder, each is scaled down by sampleSize, and the strips are stacked onto
     * one ARGB_8888 bitmap of sampledWidth x sampledHeight. Rows and columns left over by the
     * division are trimmed, split between opposite edges, so that every strip scales by a whole
     * factor.
     */
    private static Bitmap decodeTiled(BitmapRegionDecoder decoder, BitmapFactory.Options ops,
            int sampleSize)
    {
        Bitmap bitmap;
        int outHeight = ops.outHeight;
        int outWidth = ops.outWidth;

        int sampledHeight = (ops.outHeight / sampleSize);
        int sampledWidth = (ops.outWidth / sampleSize);

        // Remainders that do not fill a whole sample; a width of 4000 with sampleSize 3 leaves 1
        // column, so the 1333 output columns come from columns 0 to 3998.
        int unusedHeight = (ops.outHeight % sampleSize);
        int unusedWidth = (ops.outWidth % sampleSize);

        int topLeftHeight = unusedHeight / 2;
        int topLeftWidth = unusedWidth / 2;
        // Strip height is about outHeight divided by sampleSize squared, rounded down to a
        // multiple of sampleSize; for 3000 rows and sampleSize 3 that is 3000 / 9 = 333, then 333
        // / 3 * 3 = 333.
        int heightIncrement = (outHeight / (sampleSize * sampleSize)) / sampleSize * sampleSize;

        BitmapFactory.Options tileOptions = new BitmapFactory.Options();
        // Regions are read at full resolution; each strip is scaled separately below.
        tileOptions.inSampleSize = 1;
        Rect rect = new Rect();
        List < Bitmap > bitmaps = new ArrayList < Bitmap >();
        // Walks the trimmed height in strip steps; with 3000 rows and 333-row strips this gives
        // nine full strips and a last one from row 2997 to 3000.
        for (int ii = topLeftHeight; ii < outHeight - unusedHeight + topLeftHeight; ii += heightIncrement)
        {
            rect.left = topLeftWidth;
            rect.right = outWidth - unusedWidth + topLeftWidth;
            rect.top = ii;
            // The last strip is clamped to the trimmed bottom edge.
            rect.bottom = (ii + heightIncrement) >= (outHeight - unusedHeight + topLeftHeight) ? outHeight
                    - unusedHeight + topLeftHeight : (ii + heightIncrement);

            // A zero step would give an empty strip, so the loop ends instead of decoding it.
            if (rect.bottom == rect.top)
            {
                break;
            }
            Bitmap tempBitmap = decoder.decodeRegion(rect, tileOptions);
            // Each strip's height is a multiple of sampleSize, so the scaled heights add up
            // exactly to sampledHeight (nine strips of 111 plus one of 1 make 1000).
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(tempBitmap, rect.width() / sampleSize,
                    rect.height() / sampleSize, true);
            // The full-resolution strip is freed right away, so only one is held at a time.
            tempBitmap.recycle();
            bitmaps.add(scaledBitmap);
        }
        bitmap = Bitmap.createBitmap(sampledWidth, sampledHeight, Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int top = 0;

        // Strips are drawn in decoding order, each directly below the previous one.
        for (int ii = 0; ii < bitmaps.size(); ii++)
        {
            canvas.drawBitmap(bitmaps.get(ii), 0, top, null);
            top += bitmaps.get(ii).getHeight();
        }

        // The scaled strips are freed once they are copied into the result.
        for (int ii = 0; ii < bitmaps.size(); ii++)
        {
            bitmaps.get(ii).recycle();
        }
        return bitmap;
    }

    /**
     * Display the commands of a group as buttons
     * 
     * @param group
     *            Group whose commands are displayed
     */
    void populateButtons(ToolGroup group)
    {
        currentGroup = group;
        clearButtons();
        List < TableRow > tableRows = new ArrayList < TableRow >();
        List < EditCommand > cmds = group.getTools();
        // Makes one row per five commands plus one, so 7 commands give two rows, and exactly 5
        // commands give a second row that stays empty.
        for (int ii = 0; ii <= cmds.size() / 5; ii++)
        {
            TableRow row = new TableRow(activity);
            // Weight sum equals the number of buttons in a full row, at most 5, and each button
            // has weight 1.
            row.setWeightSum(cmds.size() > 5 ? 5 : cmds.size());
            row.setBackgroundColor(Color.argb(0, 0, 0, 0));
            tableRows.add(row);
            activity.getControlPanel().addView(row, new TableLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        for (int ii = 0; ii < cmds.size(); ii++)
        {
            Button button = new Button(activity);
            TableRow.LayoutParams params = new TableRow.LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.FILL_PARENT, 1);
            button.setText(cmds.get(ii).getMode());
            // Clicking a command hands it, with this panel, to ToolSelectListener.
            button.setOnClickListener(new ToolSelectListener(this, cmds.get(ii)));
            button.setBackgroundResource(R.drawable.action_background);
            button.setTextColor(Color.argb(0xff, 0xf0, 0xf0, 0xf0));
            button.setTextSize(10);
            button.setPadding(2, 10, 2, 10);
            button.setWidth(10);
            button.setLines(2);
            // Button ii goes into row ii / 5, so buttons 5 to 9 fill the second row.
            tableRows.get(ii / 5).addView(button, params);
            // Tracked so that setButtonsClickable can lock it and clearButtons can drop it.
            expandedButtons.add(button);
        }
    }

    /**
     * One weight for each group button plus two for the action and icon buttons, which get weight
     * 1 each outside edit mode.
     */
    private int getItemWeightSum()
    {
        return filters.size() + 2;
    }

    /**
     * A delete button exists only in some setups, and when present it adds one weight to the open
     * toolbar.
     */
    private boolean hasExtraPanel()
    {
        return deleteButton != null;
    }

    public final void setToggleButton(Button toggle)
    {
        // Only a different button gets a new listener; setting the same toggle again changes
        // nothing.
        if (toggle != toggleButton)
        {
            toggleButton = toggle;
            toggleButton.setOnClickListener(new ToggleClickListener(this));
        }
    }

    public final void setTitleView(TextView view)
    {
        titleView = view;
        // The title stays hidden until a FilterProcessor starts running.
        titleView.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void addFilter(ToolGroup group)
    {
        filters.add(group);
    }

    @Override
    protected final void setEditing(boolean expand)
    {
        // While editing, the group buttons get zero size and zero weight so they take no toolbar
        // space; otherwise they share it equally with weight 1.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                expand ? 0 : LayoutParams.FILL_PARENT,
                expand ? 0 : LayoutParams.FILL_PARENT, expand ? 0 : 1);
        for (int ii = 0; ii < filterButtons.size(); ii++)
        {
            filterButtons.get(ii).setLayoutParams(params);
        }

        // The action button shows the done icon while editing and the more icon otherwise.
        activity.getActionButton().setImageResource(
                expand ? doneIconRes : moreIconRes);
        // A FilterProcessor keeps the group's command rows on screen; any other tool clears them.
        if (expand && !(currentTool instanceof FilterProcessor))
        {
            clearButtons();
        }
        // currentTool is used here and below without a check, so it must be set before setEditing
        // is called.
        currentTool.setButtonsExpanded(expand);
        if (!expand)
        {
            // Leaving edit mode restores the group layout: the group count plus two as weight sum,
            // and the toggle hidden.
            toolbar.setWeightSum(getItemWeightSum());
            toggleButton.setVisibility(View.GONE);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1);
            activity.getActionButton().setLayoutParams(params2);
            iconButton.setLayoutParams(params2);
        }
        else
        {
            if (currentTool instanceof FilterProcessor)
            {
                // Weights while a filter runs: toggle 2, action button 3 and icon button 3 add up
                // to 8.
                toolbar.setWeightSum(5 + 3);
                toggleButton.setVisibility(View.VISIBLE);
                toggleButton.setText(currentTool.getMode());
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                        LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 2);
                toggleButton.setLayoutParams(params2);
                params2 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                        LayoutParams.WRAP_CONTENT, 3);
                activity.getActionButton().setLayoutParams(params2);
                iconButton.setLayoutParams(params2);
            }
            else
            {
                // Weight sum is the tool's label count plus two for the action and icon buttons,
                // or 0 when the tool has no labels.
                toolbar.setWeightSum(currentTool.getButtonLabels() != null ? currentTool
                        .getButtonLabels().size() + 2 : 0);
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                        LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1);
                activity.getActionButton().setLayoutParams(params2);
                iconButton.setLayoutParams(params2);
            }
        }
    }

    public final void setPendingItem(ToolGroup item)
    {
        pendingItem = item;
    }

    @Override
    public final void onEditFinished(boolean open)
    {
        // When open is true the group buttons collapse as in setEditing; otherwise they take equal
        // weight again.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                open ? 0 : LayoutParams.FILL_PARENT,
                open ? 0 : LayoutParams.FILL_PARENT, open ? 0 : 1);
        for (int ii = 0; ii < filterButtons.size(); ii++)
        {
            filterButtons.get(ii).setLayoutParams(params);
        }
        if (open)
        {
            // The open layout has a weight sum of 3, or 4 when the delete button exists.
            toolbar.setWeightSum(3 + (hasExtraPanel() ? 1 : 0));
            editButton.setVisibility(View.VISIBLE);
            if (hasExtraPanel())
            {
                deleteButton.setVisibility(View.VISIBLE);
            }

        }
        else
        {
            toolbar.setWeightSum(getItemWeightSum());
            editButton.setVisibility(View.GONE);
            if (hasExtraPanel())
            {
                deleteButton.setVisibility(View.GONE);
            }
        }
        if (activity != null)
        {
            activity.getActionButton().setImageResource(moreIconRes);

        }
        // Command rows are removed once the edit panel opens.
        if (open)
        {
            clearButtons();
        }
    }

    /**
     * Locks or unlocks the group buttons, the command buttons, and the action and icon buttons all
     * at once; FilterProcessor locks them before it processes and ProcessingHandler unlocks them
     * afterwards.
     */
    public final void setButtonsClickable(boolean clickable)
    {
        for (int ii = 0; ii < filterButtons.size(); ii++)
        {
            filterButtons.get(ii).setClickable(clickable);
        }
        for (int ii = 0; ii < expandedButtons.size(); ii++)
        {
            expandedButtons.get(ii).setClickable(clickable);
        }
        this.clickable = clickable;
        activity.getActionButton().setClickable(clickable);
        iconButton.setClickable(clickable);
    }

    @Override
    protected final void loadImage()
    {

        // Reads only the image bounds first; the same options object is then reused for the real
        // decode.
        this.decodeOptions = BitmapUtils.decodeBounds(imagePath);
        try
        {
            exif = new ExifInterface(imagePath);
        }
        catch (IOException e)
        {
            // Without EXIF data the image is shown unrotated
            exif = null;
        }
        // imageSize keeps the original dimensions, not the sampled ones.
        imageSize = new Point(decodeOptions.outWidth, decodeOptions.outHeight);
        decodeOptions.inPreferredConfig = highQuality ? Config.ARGB_8888 : Config.RGB_565;
        decodeOptions.inMutable = true;

        int sampleSize = calculateSampleSize(decodeOptions);
        // Scale from original to decoded pixels, for example 1 / 3 = 0.333 for sample size 3,
        // passed on in ImageHolder.
        float dimensionRatio = 1.0f / sampleSize;

        Bitmap updated = null;
        FileInputStream inStream;
        // BitmapFactory rounds inSampleSize down to a power of two, so 3, 5 and 6 would not shrink
        // the image as far as planned; any other size, including 1, 2 and 4, uses the stream
        // decoder below.
        if (sampleSize == 3 || sampleSize == 5 || sampleSize == 6)
        {
            // These sample sizes are decoded tile by tile and scaled down
            BitmapRegionDecoder decoder;
            try
            {
                decoder = BitmapRegionDecoder.newInstance(imagePath, false);
            }
            catch (IOException e)
            {
                e.printStackTrace();
                // Each failure posts message 0 with no object; success posts the same message with
                // an ImageHolder.
                Message msg = uiHandler.obtainMessage(0, null);
                uiHandler.sendMessage(msg);
                return;
            }
            updated = decodeTiled(decoder, decodeOptions, sampleSize);
            // The region decoder is released once all the strips are decoded.
            decoder.recycle();
        }
        else
        {
            try
            {
                inStream = new FileInputStream(imagePath);
            }
            catch (FileNotFoundException e1)
            {
                Message msg = uiHandler.obtainMessage(0, null);
                uiHandler.sendMessage(msg);
                return;
            }
            try
            {
                // Applies the sample size (1, 2, 4 or a value from BitmapUtils) and switches from
                // a bounds-only decode to a full decode.
                decodeOptions.inSampleSize = sampleSize;
                decodeOptions.inJustDecodeBounds = false;
                updated = BitmapFactory.decodeStream(inStream, null, decodeOptions);
            }
            catch (OutOfMemoryError error)
            {
                // Leave the bitmap null when memory runs out
            }
            // The stream is closed whether or not decoding worked; errors on close are ignored.
            try
            {
                inStream.close();
            }
            catch (IOException e)
            {
            }
        }
        // A missing bitmap, or one less than 2 pixels wide or high, counts as a failed load.
        if (updated != null && updated.getWidth() >= 2 && updated.getHeight() >= 2)
        {

            SettingsBase mainSettings = ((ApplicationBase) activity
                    .getApplicationContext()).getSortSettings();
            // Rotation needs readable EXIF data and also the auto-rotate option from the
            // application's sort settings.
            if (exif != null && mainSettings.isAutoRotate())
            {
                // A missing tag yields 0, which equals ORIENTATION_UNDEFINED, so the image stays
                // as decoded.
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                if (orientation != ExifInterface.ORIENTATION_NORMAL
                        && orientation != ExifInterface.ORIENTATION_UNDEFINED)
                {
                    // Only the 90, 180 and 270 values add a rotation; other values that are not
                    // normal leave the matrix as identity but still go through the copy below.
                    Matrix matrix = new Matrix();
                    matrix.reset();
                    if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
                    {
                        matrix.postRotate(90);
                        exifRotation = 90;
                    }
                    else if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
                    {
                        matrix.postRotate(180);
                        exifRotation = 180;
                    }
                    else if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
                    {
                        matrix.postRotate(270);
                        exifRotation = 270;
                    }
                    try
                    {
                        Bitmap rotatedBitmap = Bitmap.createBitmap(updated, 0, 0, updated.getWidth(),
                                updated.getHeight(), matrix, true);
                        // The rotated pixels are redrawn into a new ARGB_8888 bitmap, which is
                        // mutable, and then both intermediate bitmaps are freed.
                        Bitmap finalBitmap = Bitmap.createBitmap(rotatedBitmap.getWidth(),
                                rotatedBitmap.getHeight(), Config.ARGB_8888);
                        Canvas tempCanvas = new Canvas(finalBitmap);
                        tempCanvas.drawBitmap(rotatedBitmap, 0, 0, null);
                        rotatedBitmap.recycle();
                        rotatedBitmap = null;
                        updated.recycle();
                        updated = null;
                        rotatedByExif = true;
                        updated = finalBitmap;
                    }
                    catch (OutOfMemoryError e)
                    {
                        // Running out of memory while rotating is reported like a failed load.
                        Message msg = uiHandler.obtainMessage(0, null);
                        uiHandler.sendMessage(msg);
                        return;
                    }
                }
            }
            // The holder carries the decoded bitmap and its 1/sampleSize ratio to uiHandler.
            ImageHolder holder = new ImageHolder(this, updated, dimensionRatio);
            Message msg = uiHandler.obtainMessage(0, holder);
            uiHandler.sendMessage(msg);
        }
        else
        {
            // A failed load resets imageSize to 0 x 0.
            imageSize = new Point(0, 0);
            Message msg = uiHandler.obtainMessage(0, null);
            uiHandler.sendMessage(msg);
        }
    }

    @Override
    public final void requestSave()
    {
        // With an active tool the base class handles the save; with none, the pending group's
        // commands are shown, so setPendingItem must have been called first because
        // populateButtons reads that group's tools.
        if (currentTool != null)
        {
            super.requestSave();
        }
        else
        {
            populateButtons(pendingItem);
            currentGroup = pendingItem;
        }
    }

    @Override
    public final void onBackPressed()
    {
        // Back first closes open command rows when no tool is active, and only after that falls
        // through to the base behaviour.
        if (expandedButtons.size() > 0 && currentTool == null)
        {
            clearButtons();
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    public final void onCreateTools()
    {
        // Each group button gets weight 1, matching getItemWeightSum, and opens that group's
        // commands through FilterClickListener.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT, 1);
        for (int ii = 0; ii < filters.size(); ii++)
        {
            ToolGroup item = filters.get(ii);
            Button button = new Button(activity);
            button.setText(item.getId());
            button.setOnClickListener(new FilterClickListener(this, item));
            button.setBackgroundResource(commandBackgroundRes);
            button.setTextColor(Color.argb(0xff, 0xf0, 0xf0, 0xf0));
            filterButtons.add(button);
            toolbar.addView(button, params);
        }
        // Tools added to the panel build their own buttons and start collapsed.
        for (int ii = 0; ii < getAddedTools().size(); ii++)
        {
            EditCommand tool = getAddedTools().get(ii);
            tool.createButtons();
            tool.setButtonsExpanded(false);
        }
        // Asks for a new layout pass so the added buttons are measured.
        toolbar.requestLayout();
    }

    public final void clearButtons()
    {
        // Removes every command row and drops the buttons, so later clickable changes skip them.
        activity.getControlPanel().removeAllViews();
        expandedButtons.clear();
    }

    public final TextView getTitleView()
    {
        return titleView;
    }

    public final boolean isClickable()
    {
        return clickable;
    }
}
