/*
 * Base of the image browsers: a grid of the current folder's subfolders and images. It lists a
 * folder, tracks the selection and switches the button sets by mode (0 none, 1 one, 2 several),
 * deletes one image or several through a BrowserHandler dialog, renames the selected image with
 * the save dialog, and calls the subclass hooks for views, menus, ads and the editor.
 */
package com.solrodor.android.Components.UI;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrodor.android.Components.Objects.ApplicationBase;
import com.solrodor.android.Components.Objects.LoadCallback;
import com.solrodor.android.Components.Objects.SettingsBase;
import com.solrodor.android.Components.Objects.WallpaperSettingsBase;
import com.solrodor.android.Components.bitmap.AppUtils;
import com.solrodor.android.Components.bitmap.FileUtils;
import com.solrodor.android.Components.images.ImageSource;

import java.io.File;
import java.util.ArrayList;

/**
 * Acts as its own grid item-click, grid scroll and button click listener, so each handler below
 * tells its sources apart by the view or position it receives.
 */
public abstract class ImageBrowserBase extends Activity implements AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener, View.OnClickListener
{
    // Resource ids supplied by the host application
    public static int progressTitle = 0;
    public static int progressMessage = 0;
    public static int errorMessage = 0;
    public static int shareTitle = 0;
    public static int DELETE_FAILED_TEXT = 0;
    public static int fileWillDeletedRes = 0;
    public static int saveFileFailRes = 0;
    public static int fileSaveToRes = 0;
    public static int overwriteFileRes = 0;
    public static int saveImageRes = 0;
    public static int warningNoSdRes = 0;
    public static int imageActionsRes = 0;
    public static int noImagesRes = 0;
    public static int noFilesRes = 0;
    public static int saveFileDialogLayoutRes = 0;
    public static int saveFileLayoutId = 0;
    public static int saveFolderTextId = 0;
    public static int filenameEditId = 0;
    public static int optionsMenuRes = 0;

    /**
     * Intent extra holding the folder to open.
     */
    public static String folderPathExtra = "INIT_FOLDER";

    /**
     * Request code for FoldersActivity; onActivityResult only acts on a result carrying this code.
     */
    static int requestFolder = 114;
    /**
     * Dialog id given to the BrowserHandler and to showDialog; onCreateDialog and onPrepareDialog
     * route it to batchJob, and onDialogResult resets the batch state when this id ends.
     */
    static int deleteDialogId = 10009;

    public ApplicationBase app = null;
    public String currentPath = null;
    /**
     * Replaced by a new adapter on every showFolder call, so references to an older adapter go
     * stale after a relisting.
     */
    public FileGridAdapter imageAdapter = null;
    /**
     * Non-null only between a multi-image delete being set up in deleteImage and onDialogResult
     * for deleteDialogId.
     */
    public BrowserHandler batchJob = null;

    protected WallpaperSettingsBase folderInfo = null;
    protected String appTag = null;
    protected GridView gridView = null;
    protected ImageSource imageSource = null;
    protected ProgressDialog loadingDialog = null;
    /**
     * showImages copies this into pendingSelection before listing the folder.
     */
    protected int scrollPosition = 0;
    /**
     * Path used by single-image actions such as the save dialog; setMode(0) sets it to null, and
     * onItemClick and onListLoaded set it.
     */
    protected String selectedImage = null;
    protected int initialMode = 0;
    /**
     * Raw lists that setMode casts element by element to View, so anything added to these four
     * lists must be a View.
     */
    protected ArrayList mainButtons = new ArrayList();
    protected ArrayList singleButtons = new ArrayList();
    protected ArrayList selectionButtons = new ArrayList();
    protected ArrayList dismissViews = new ArrayList();
    protected ImageButton helpButton = null;
    protected ImageButton imageFoldersButton = null;
    protected ImageButton saveButton = null;
    protected ImageButton toggleFolderButton = null;
    protected ImageButton cancelButton = null;
    protected LinearLayout previewLayout = null;
    protected LinearLayout toolbarLayout = null;

    /**
     * Grid position to scroll to once the list is shown; -1 for none.
     */
    int pendingSelection = -1;
    /**
     * Set when back arrives while the adapter is still loading, so the step up is deferred;
     * clearNavigationState resets it.
     */
    boolean backPressed = false;
    boolean actionPending = false;
    /**
     * Path waiting to be deleted once the loader has stopped.
     */
    String pendingDeletePath = null;
    /**
     * Path of the single delete running on the worker thread; onDeleteFinished removes the cell
     * for this path.
     */
    String deletingPath = null;
    ProgressDialog waitDialog = null;
    Dialog deleteDialog = null;

    /**
     * Each handler holds this browser, so the scan, the adapter setup and the delete thread report
     * back here through messages.
     */
    Handler listReadyHandler = new ListReadyHandler(this);
    Handler adapterRefreshHandler = new AdapterRefreshHandler(this);
    Handler deleteResultHandler = new DeleteResultHandler(this);
    LoadCallback loadCallback = new BackPressListener(this);

    /**
     * Finds the views; the subclass has already set its layout.
     */
    protected abstract void initPhotoViews();

    protected abstract boolean handleOptionsItem(MenuItem item);

    protected abstract void showHelp();

    /**
     * Saves the browser state; called when the activity pauses.
     */
    protected abstract void prepareImages();

    protected abstract void openCurrent();

    protected abstract void launchEditor(String imagePath, boolean restoreState);

    protected abstract boolean onCreateMenuItems(ContextMenu menu, int group);

    protected abstract boolean onMenuItemChosen(MenuItem item);

    protected abstract boolean isLastResult(String image);

    /**
     * The folder comes from the intent, else from the caller, else the last folder shown. Listing
     * starts in onResume.
     */
    protected void initWith(String folder)
    {
        // Precedence: the intent extra first, then the caller's folder, then the path saved in the
        // wallpaper settings.
        currentPath = getIntent().getStringExtra(folderPathExtra);
        if (currentPath == null)
            currentPath = folder;
        if (currentPath == null)
            currentPath = folderInfo.getPath();

        // Without external storage the user is asked: OK reloads through ReloadClickListener and
        // cancel finishes the activity.
        if (!FileUtils.isExternalStorageReady())
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(warningNoSdRes);
            builder.setPositiveButton(android.R.string.ok, new ReloadClickListener(this));
            builder.setNegativeButton(android.R.string.cancel, new FinishClickListener(this));
            builder.show();
        }
    }

    /**
     * Scans the media; ListReadyHandler shows the folder when the scan is done. A scan already
     * cached sends no message, so one is sent here.
     */
    protected void loadImages(boolean refresh)
    {
        // startScan returning false means no scan message will come, so the list is shown straight
        // away with message 0.
        if (!app.startScan(listReadyHandler, null, refresh))
            listReadyHandler.sendEmptyMessage(0);
    }

    void clearImages()
    {
        if (app.getImages() != null)
            app.clearImages();
    }

    void showImages()
    {
        // Restores the saved grid position unless showFolder finds a focus entry that overrides
        // it.
        pendingSelection = scrollPosition;
        showFolder(currentPath, null);
    }

    /**
     * Lists the folder's subfolders and images in the sort order; focus, when it names one of
     * them, is scrolled to. AdapterRefreshHandler attaches the adapter.
     */
    public void showFolder(String folder, String focus)
    {
        // Mode 0 clears the old adapter's selection and selectedImage before the adapter is
        // replaced; clearCache then stops the old adapter's loading.
        setMode(0);
        if (imageAdapter != null)
            imageAdapter.clearCache();
        currentPath = folder;

        // Only one loading dialog is created; a dialog still showing is reused.
        if (loadingDialog == null)
            loadingDialog = ProgressDialog.show(this, getResources().getString(progressTitle), getResources().getString(progressMessage), true);

        SettingsBase settings = app.getSortSettings();
        // entries is null when folders are hidden, which skips the folder search loop and selects
        // the empty-folder text below.
        String[] entries = settings.isShowFolders() ? FileUtils.listDirectoryNames(folder) : null;
        String[] paths = FileUtils.listFilePaths(folder, settings.getSortType());
        imageAdapter = new FileGridAdapter(this, imageSource, paths, entries, gridView, AppUtils.getGridItemSize(this), loadCallback);
        gridView.setColumnWidth(AppUtils.getGridItemSize(this));

        // Folder cells come first, so a matching folder's index is its index in entries.
        for (int i = 0; focus != null && entries != null && i < entries.length; i++)
        {
            if (focus.equals(FileUtils.resolveChildPath(folder, entries[i])))
                pendingSelection = i;
        }
        // Image cells follow the folder cells; with 3 folder cells and focus equal to paths[2],
        // pendingSelection becomes 3 + 2 = 5. If nothing matches, pendingSelection keeps its
        // earlier value.
        for (int i = 0; focus != null && i < paths.length; i++)
        {
            if (focus.equals(paths[i]))
                pendingSelection = imageAdapter.getFolderCount() + i;
        }

        // Message 0 means there are previews to show; otherwise the message code is the resource
        // id of the empty text: noFilesRes when there are no folder entries, else noImagesRes.
        if (!imageAdapter.hasNoPreviews())
            adapterRefreshHandler.sendEmptyMessage(0);
        else
            adapterRefreshHandler.sendEmptyMessage(entries == null || entries.length == 0 ? noFilesRes : noImagesRes);
    }

    /**
     * Opens the folder entry at the position; ".." goes up.
     */
    void showFolder(int position)
    {
        // The folder just left is passed as the focus, so after going up the grid scrolls to the
        // folder the user came from; a null target leaves the listing unchanged.
        String target = FileUtils.resolveChildPath(currentPath, (String) imageAdapter.getItem(position));
        if (target != null)
            showFolder(target, currentPath);
    }

    /**
     * Selects the editor's last result when the list holds it.
     */
    void onListLoaded()
    {
        // Only image cells are searched, starting after the folder cells; when several images
        // match, the last one ends up as pendingSelection and selectedImage.
        for (int i = imageAdapter.getFolderCount(); i < imageAdapter.getCount(); i++)
        {
            String path = (String) imageAdapter.getItem(i);
            if (isLastResult(path))
            {
                pendingSelection = i;
                imageAdapter.selectItem(i);
                selectedImage = path;
                // Mode 1 leaves selectedImage alone, so the path set on the line above survives.
                setMode(1);
            }
        }
    }

    void clearNavigationState()
    {
        backPressed = false;
    }

    /**
     * Shows the button set of the mode: 0 nothing selected, 1 one image, 2 several.
     */
    protected void setMode(int newMode)
    {
        // Every set is hidden first, so switching from mode 2 to mode 1 leaves no buttons of the
        // earlier mode visible.
        ArrayList[] lists = { mainButtons, dismissViews, singleButtons, selectionButtons };
        for (int i = 0; i < lists.length; i++)
        {
            for (int j = 0; j < lists[i].size(); j++)
                ((View) lists[i].get(j)).setVisibility(View.GONE);
        }

        // Any value other than 0 or 1 shows the selection buttons, which is why onItemClick caps
        // the count at 2.
        ArrayList shown = newMode == 0 ? mainButtons : (newMode == 1 ? singleButtons : selectionButtons);
        for (int j = 0; j < shown.size(); j++)
            ((View) shown.get(j)).setVisibility(View.VISIBLE);

        for (int j = 0; newMode == 0 && j < dismissViews.size(); j++)
            ((View) dismissViews.get(j)).setVisibility(View.VISIBLE);

        if (cancelButton != null)
            cancelButton.setVisibility(newMode != 0 ? View.VISIBLE : View.GONE);

        // Leaving selection mode drops both the adapter's marks and selectedImage, so later
        // single-image actions see no image.
        if (newMode == 0)
        {
            if (imageAdapter != null)
                imageAdapter.clearSelection();
            selectedImage = null;
        }
    }

    protected void closeWithResult(boolean ok)
    {
        setResult(ok ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    /**
     * Several images selected, this one among them: all of them go through the delete dialog.
     * Otherwise this one is deleted after a confirmation.
     */
    protected void deleteImage(String path)
    {
        ArrayList selected = imageAdapter.getSelectedItems();

        // The batch dialog is used only when the path is part of a multi-image selection; a path
        // outside the selection is deleted alone even while several images are selected.
        if (selected.size() > 1 && selected.contains(path))
        {
            batchJob = new BrowserHandler(deleteDialogId, this, selected, true);
            // The single-file and batch tasks report through the handlers of the same
            // BrowserHandler, which then shows the dialog built in onCreateDialog.
            batchJob.setSingleTask(new SingleFileTask(batchJob.getProgressHandler(), fileWillDeletedRes));
            batchJob.setBatchTask(new BatchDeleteTask(batchJob.getDeleteHandler(), progressMessage));
            showDialog(deleteDialogId);
        }
        else
        {
            // Kept for DeleteConfirmListener to read when the user confirms; onActionDone clears
            // it.
            pendingDeletePath = path;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(String.format(getResources().getString(fileWillDeletedRes), path));
            builder.setPositiveButton(android.R.string.yes, new DeleteConfirmListener(this));
            builder.setNegativeButton(android.R.string.no, null);
            builder.show();
        }
    }

    /**
     * The loader must stop before a cell is removed.
     */
    boolean shouldRunInBackground()
    {
        // True while the adapter's loader runs; the cell may only be removed once the loader has
        // stopped.
        return imageAdapter != null && imageAdapter.isLoading();
    }

    /**
     * Deletes the file on a thread; DeleteResultHandler gets the outcome as a Boolean.
     */
    void runPendingAction(final String path)
    {
        // Recorded before the thread starts so onDeleteFinished removes the right cell even if
        // another delete is prepared meanwhile.
        deletingPath = path;
        deleteDialog = ProgressDialog.show(this, getResources().getString(progressTitle), getResources().getString(progressMessage), true);
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // File.delete reports failure by returning false rather than throwing, and the
                // outcome is sent as msg.obj with what 0.
                boolean deleted = new File(path).delete();
                deleteResultHandler.sendMessage(deleteResultHandler.obtainMessage(0, Boolean.valueOf(deleted)));
            }
        }).start();
    }

    void onActionDone()
    {
        pendingDeletePath = null;
    }

    void clearDeleteDialog()
    {
        deleteDialog = null;
    }

    void onDeleteFinished()
    {
        imageAdapter.removeItem(deletingPath);
        // Removing the cell invalidates any selection, so the browser returns to mode 0.
        setMode(0);
    }

    void confirmOverwrite(String path)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(overwriteFileRes);
        builder.setPositiveButton(android.R.string.yes, new OverwriteClickListener(this, path));
        builder.setNegativeButton(android.R.string.no, null);
        builder.show();
    }

    /**
     * Renames the selected image to the path and lists the folder with it in view.
     */
    void performRename(String path)
    {
        // Needs selectedImage to be non-null, which showSaveDialog checks before the dialog
        // leading here can appear; renameTo reports failure as false.
        if (new File(selectedImage).renameTo(new File(path)))
        {
            Toast.makeText(this, getResources().getString(fileSaveToRes, path), Toast.LENGTH_SHORT).show();
            // Relisting with the new path as focus scrolls the grid to the renamed image.
            showFolder(currentPath, path);
        }
        else
        {
            Toast.makeText(this, saveFileFailRes, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The save dialog: the folder and the selected image's name without its extension.
     */
    void showSaveDialog()
    {
        if (selectedImage == null)
        {
            Toast.makeText(this, noImagesRes, Toast.LENGTH_SHORT).show();
            return;
        }

        // When findViewById finds no view with saveFileLayoutId, the root is null and the inflated
        // layout is used on its own.
        View layout = getLayoutInflater().inflate(saveFileDialogLayoutRes, (ViewGroup) findViewById(saveFileLayoutId));
        ((TextView) layout.findViewById(saveFolderTextId)).setText(currentPath);
        EditText edit = (EditText) layout.findViewById(filenameEditId);
        String name = FileUtils.getFileName(selectedImage);
        // The extension is cut at the last dot: "photo.jpg" gives "photo" and "a.b.png" gives
        // "a.b", while ".hidden" has its dot at index 0 and is kept whole.
        edit.setText(name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(saveImageRes);
        builder.setView(layout);
        builder.setPositiveButton(android.R.string.ok, new RenameClickListener(this, edit, currentPath));
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }

    /**
     * Called by the BrowserHandler dialog when it ends; a finished delete lists the folder again.
     */
    public void onDialogResult(int id, int result)
    {
        // removeDialog drops the cached dialog, so the next showDialog builds a fresh one through
        // onCreateDialog.
        removeDialog(id);
        if (id == deleteDialogId)
        {
            batchJob = null;
            showFolder(currentPath, null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The application object must be an ApplicationBase, otherwise this cast throws.
        app = (ApplicationBase) getApplicationContext();
        folderInfo = app.getWallpaperSettings();
        // initPhotoViews must assign gridView, because it is used on the next lines; buttons it
        // leaves null are skipped below.
        initPhotoViews();

        gridView.setOnItemClickListener(this);
        gridView.setOnScrollListener(this);
        registerForContextMenu(gridView);

        ImageButton[] buttons = { helpButton, imageFoldersButton, saveButton, toggleFolderButton, cancelButton };
        for (int i = 0; i < buttons.length; i++)
        {
            if (buttons[i] != null)
                buttons[i].setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view)
    {
        if (view == helpButton)
        {
            showHelp();
        }
        else if (view == imageFoldersButton)
        {
            // The chosen folder arrives in onActivityResult under requestFolder.
            startActivityForResult(new Intent(this, FoldersActivity.class), requestFolder);
        }
        else if (view == toggleFolderButton)
        {
            // Flips whether folder cells are listed and relists the current folder without a
            // focus.
            app.getSortSettings().setShowFolders(!app.getSortSettings().isShowFolders());
            showFolder(currentPath, null);
        }
        else if (view == cancelButton)
        {
            setMode(0);
        }
        else if (view == saveButton)
        {
            showSaveDialog();
        }
    }

    /**
     * A folder cell opens the folder; an image cell toggles its selection.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        if (imageAdapter.isFolderRow(position))
        {
            showFolder(position);
            return;
        }

        imageAdapter.toggleSelection(position);
        ArrayList selected = imageAdapter.getSelectedItems();
        int count = selected.size();
        // The clicked cell wins if it is now selected, else the first remaining selection; with A
        // and B selected, clicking B gives count 1 and target A.
        String target = count == 0 ? null : (imageAdapter.isSelected(position) ? (String) imageAdapter.getItem(position) : (String) selected.get(0));
        setMode(Math.min(count, 2));
        // Assigned after setMode, so in mode 0, where setMode clears selectedImage, the target is
        // null anyway.
        selectedImage = target;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // Inclusive range of visible cells: firstVisibleItem 10 with 12 visible prefetches 10 to
        // 21.
        if (imageAdapter != null && visibleItemCount > 0)
            imageAdapter.prefetchRange(firstVisibleItem, firstVisibleItem + visibleItemCount - 1);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        // Only the dialog id owned by the current batch job is built here; other ids go to the
        // activity default.
        if (batchJob != null && id == batchJob.getDialogId())
            return batchJob.createDialog();
        return super.onCreateDialog(id);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog)
    {
        super.onPrepareDialog(id, dialog);
        // Runs each time the dialog is shown, so the batch job can refresh a reused dialog.
        if (batchJob != null && id == batchJob.getDialogId())
            batchJob.setupDialog(dialog);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(optionsMenuRes, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return handleOptionsItem(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
    {
        int position = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
        // Folder cells get no context menu; only images have image actions.
        if (imageAdapter == null || imageAdapter.isFolderRow(position))
            return;
        menu.setHeaderTitle(imageActionsRes);
        // The grid position is passed as the group argument of the subclass hook.
        onCreateMenuItems(menu, position);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        return onMenuItemChosen(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only an OK result from FoldersActivity opens the chosen folder; any other result goes to
        // the default handling.
        if (requestCode == requestFolder && resultCode == RESULT_OK)
            showFolder(data.getStringExtra(FoldersActivity.selectedFolderExtra), null);
        else
            super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back goes up while there is a ".." cell; the loader is stopped first and BackPressListener
     * goes up once it has.
     */
    @Override
    public void onBackPressed()
    {
        // A ".." entry in the first cell means there is a parent folder to go up to; otherwise
        // back leaves the activity.
        if (imageAdapter != null && imageAdapter.getFolderCount() > 0 && "..".equals(imageAdapter.getItem(0)))
        {
            if (imageAdapter.isLoading())
            {
                // The step up is deferred: the flag records the request and clearCache stops the
                // loader before the folder changes.
                backPressed = true;
                imageAdapter.clearCache();
            }
            else
            {
                showFolder(0);
            }
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause()
    {
        // The subclass saves its state before the activity finishes pausing.
        prepareImages();
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        // The adapter's cache is cleared before the application's handler is detached.
        if (imageAdapter != null)
            imageAdapter.clearCache();
        app.detachHandler();
        super.onDestroy();
    }
}
