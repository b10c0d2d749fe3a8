/*
 * Steps a modal dialog through a list of image paths one at a time, showing each thumbnail, a
 * counter and a progress bar, and offers start, skip, act-on-all-remaining and cancel. The public
 * static view ids must be assigned before createDialog and setupDialog are called, and setupDialog
 * must follow createDialog so the views exist. The listeners and Handlers in this package read and
 * write the package-private fields directly, with _index as the shared cursor into _images. Work
 * either runs on background threads whose Handler messages move the cursor on the UI thread, or is
 * handed straight back to the browser through onDialogResult with a mode.
 */
package com.solrodor.android.Components.UI;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrodor.android.Components.Objects.ApplicationBase;
import com.solrodor.android.Components.bitmap.AppUtils;

import java.util.ArrayList;

public final class BrowserHandler
{
    /**
     * Stored in _mode and passed to onDialogResult to say how the dialog ended.
     */
    public static int MODE_START        = 0;
    public static int MODE_DELETE_ALL   = 1;
    public static int MODE_CANCEL       = 2;
    public static int MODE_SKIP         = 3;

    /**
     * All default to 0 and are used as-is by setContentView and findViewById, so they must be set
     * before a dialog is built.
     */
    public static int LAYOUT_RES             = 0;
    public static int IMAGE_VIEW_ID          = 0;
    public static int COUNTER_VIEW_ID        = 0;
    public static int PROGRESS_VIEW_ID       = 0;
    public static int START_BUTTON_ID        = 0;
    public static int DELETE_ALL_BUTTON_ID   = 0;
    public static int SKIP_BUTTON_ID         = 0;
    public static int CANCEL_BUTTON_ID       = 0;
    public static int BUSY_BAR_ID            = 0;

    /**
     * Values for Message.what sent by the tasks; MSG_ALL_DONE is the only one DeleteHandler tells
     * apart.
     */
    public static int MSG_ITEM_DELETED  = 0;
    public static int MSG_ALL_DONE      = -1;
    public static int MSG_ITEM_FAILED   = 1;
    public static int MSG_STEP          = 2;

    ImageBrowserBase _browser = null;
    ArrayList _images = null;
    /**
     * Cursor into _images; a value equal to _images.size() means every image has been passed.
     */
    int _index = 0;
    private ApplicationBase _app = null;
    FileTask _singleTask = null;
    BatchTask _batchTask = null;
    Button _startButton = null;
    Button _skipButton = null;
    Button _cancelButton = null;
    Button _deleteAllButton = null;
    ImageView _imageView = null;
    TextView _counterText = null;
    ProgressBar _progressBar = null;
    ProgressBar _busyBar = null;
    /**
     * When false, start and delete-all return control to the browser at once instead of starting a
     * thread.
     */
    boolean _useBackground = true;
    ArrayList _deleteQueue = null;
    /**
     * Set while a batch runs; CancelClickListener uses it to choose between stopping the batch and
     * closing the dialog.
     */
    boolean _deleting = false;

    int _mode = MODE_START;
    int _dialogId;
    /**
     * Formatted with the current image's path and placed before the counter in foreground mode;
     * null suppresses that counter update.
     */
    private String _prefix = "";

    private Handler _progressHandler = new ProgressHandler(this);
    private Handler _deleteHandler = new DeleteHandler(this);

    StartClickListener _startListener = new StartClickListener(this);
    CancelClickListener _cancelListener = new CancelClickListener(this);
    SkipClickListener _skipListener = new SkipClickListener(this);
    DeleteAllClickListener _deleteAllListener = new DeleteAllClickListener(this);

    public BrowserHandler(int dialogId, ImageBrowserBase browser, ArrayList images, boolean useBackground)
    {
        _dialogId = dialogId;
        _browser = browser;
        _app = (ApplicationBase)_browser.getApplicationContext();
        _images = images;
        _index = 0;
        _useBackground = useBackground;
    }

    final void showCurrentImage()
    {
        // Percentage of images already passed, rounded to nearest: cursor 1 of 3 gives 33.33 and
        // shows 33, cursor 2 of 3 gives 66.67 and shows 67.
        float progress = (float)((float)_index / _images.size() * 100.0);
        _progressBar.setProgress((int)(progress + 0.5));

        // Running off the end always reports MODE_START, whether the last image was started or
        // skipped.
        if (_index == _images.size())
        {
            _browser.onDialogResult(_dialogId, MODE_START);
        }
        else
        {
            Bitmap image = _app.loadBitmap((String)_images.get(_index));
            _imageView.setImageBitmap(image);

            if (!_useBackground && _prefix != null)
            {
                // One-based position, e.g. cursor 0 of 5 shows "(1/5)".
                String counter = "(" + Integer.toString(_index + 1) + "/" + Integer.toString(_images.size()) + ")";
                _counterText.setText(String.format(_prefix, _images.get(_index)) + " " + counter);
            }

            // Points the single-file task at the current image so the next start acts on it; its
            // message replaces any prefix text set above.
            if (_singleTask != null)
            {
                _singleTask.setPath((String)_images.get(_index));
                String counter = "(" + Integer.toString(_index + 1) + "/" + Integer.toString(_images.size()) + ")";
                _counterText.setText(_singleTask.getMessage(_browser.getApplicationContext()) + " " + counter);
            }
        }
    }

    public final int getDialogId()
    {
        return _dialogId;
    }

    public final void setupDialog(Dialog dialog)
    {
        // With no images nothing is bound or shown.
        if (_images == null || _images.size() == 0)
        {
            return;
        }

        dialog.setTitle(android.R.string.dialog_alert_title);

        _startButton = (Button)dialog.findViewById(START_BUTTON_ID);
        _startButton.setOnClickListener(_startListener);

        _cancelButton = (Button)dialog.findViewById(CANCEL_BUTTON_ID);
        _cancelButton.setOnClickListener(_cancelListener);

        _skipButton = (Button)dialog.findViewById(SKIP_BUTTON_ID);
        _skipButton.setOnClickListener(_skipListener);

        _deleteAllButton = (Button)dialog.findViewById(DELETE_ALL_BUTTON_ID);
        _deleteAllButton.setOnClickListener(_deleteAllListener);

        _busyBar = (ProgressBar)dialog.findViewById(BUSY_BAR_ID);
        // Every action starts enabled and the busy bar hidden; the listeners and handlers toggle
        // these while work runs.
        _startButton.setEnabled(true);
        _cancelButton.setEnabled(true);
        _skipButton.setEnabled(true);
        _deleteAllButton.setEnabled(true);
        _busyBar.setVisibility(View.INVISIBLE);
        _counterText = (TextView)dialog.findViewById(COUNTER_VIEW_ID);
        _progressBar = (ProgressBar)dialog.findViewById(PROGRESS_VIEW_ID);
        _imageView = (ImageView)dialog.findViewById(IMAGE_VIEW_ID);
        _imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        _imageView.setVisibility(View.VISIBLE);
        showCurrentImage();
    }

    public final void setBatchTask(BatchTask task)
    {
        _batchTask = task;
    }

    public final void setSingleTask(FileTask task)
    {
        _singleTask = task;
    }

    public final void setPrefix(String prefix)
    {
        _prefix = prefix;
    }

    public final int getMode()
    {
        return _mode;
    }

    public final int getIndex()
    {
        return _index;
    }

    public final ArrayList getImages()
    {
        return _images;
    }

    public final boolean hasDeleteQueue()
    {
        // True only after a delete-all has queued at least one path.
        return _deleteQueue != null && _deleteQueue.size() > 0;
    }

    public final Handler getDeleteHandler()
    {
        return _deleteHandler;
    }

    public final Handler getProgressHandler()
    {
        return _progressHandler;
    }

    public final String getCurrentPath()
    {
        // Reads the cursor without a bounds check, so it needs _index below _images.size().
        return _images == null ? "" : (String)_images.get(_index);
    }

    public final void advance()
    {
        // Moves the cursor without redrawing; showCurrentImage must be called to display the new
        // position.
        _index += 1;
    }

    public final Dialog createDialog()
    {
        Dialog dialog = new Dialog(_browser);
        dialog.setContentView(LAYOUT_RES);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Back does not dismiss the dialog, so it ends only through one of its buttons.
        dialog.setCancelable(false);

        // Square image view, half the screen dimension, centered.
        ImageView v = (ImageView)dialog.findViewById(IMAGE_VIEW_ID);
        // Integer division, e.g. 481 gives 240.
        int imageSize = AppUtils.getMinScreenDimension(_browser) / 2;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageSize, imageSize);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        v.setLayoutParams(params);
        return dialog;
    }
}
