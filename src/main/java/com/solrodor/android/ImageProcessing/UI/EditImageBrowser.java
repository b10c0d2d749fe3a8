/*
 * Shows an image grid whose entries open in an editor activity given by editorClass, with each
 * result routed back through onActivityResult by request code. A context menu offers edit, share,
 * wallpaper, delete and an info dialog built from file size, pixel size and EXIF fields. A batch
 * path (batchJob with requestView) opens each image in turn and asks, by dialog, whether to save
 * or delete before moving on. Every editor launch stores the path in pendingPath, saves the scroll
 * position and drops the adapter; onResume then sees the null adapter and reloads the grid. The
 * public static label fields hold resource ids and start at 0, so they need real ids before the
 * menus and dialogs that read them are built.
 */
package com.solrodor.android.ImageProcessing.UI;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrodor.android.Components.Objects.ApplicationBase;
import com.solrodor.android.Components.Objects.SettingsBase;
import com.solrodor.android.Components.Objects.ExifInfo;
import com.solrodor.android.Components.UI.BrowserHandler;
import com.solrodor.android.Components.UI.ImageBrowserBase;
import com.solrodor.android.Components.bitmap.BitmapUtils;
import com.solrodor.android.Components.bitmap.DialogHelper;
import com.solrodor.android.Components.bitmap.AppUtils;
import com.solrodor.android.Components.bitmap.FileUtils;
import com.solrodor.android.ImageProcessing.CommandCallbacks;
import com.solrodor.android.ImageProcessing.settings.ImageEditSettings;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public abstract class EditImageBrowser extends ImageBrowserBase
{
	/**
	 * Resource ids for menu titles, EXIF row labels, sort choices and batch dialog texts;
	 * getString, menu.add and the dialog builders all read them.
	 */
	public static int editLabel = 0; 
	public static int shareLabel = 0;
	public static int deleteLabel = 0; 
	public static int wallpaperLabel = 0; 
	public static int infoLabel = 0;
	public static int spareLabel = 0;
	public static int fNumberLabel = 0;
	public static int focalLengthLabel = 0;
	public static int exposureTimeLabel = 0;
	public static int makeLabel = 0;		
	public static int modelLabel = 0;
	public static int isoLabel = 0;
	public static int dialogTitleRes = 0;
	public static int sortByDateLabel = 0;
	public static int sortByDateDescLabel = 0;
	public static int sortByNameLabel = 0;
	public static int sortByNameDescLabel = 0;
	public static int savePromptFormat = 0;
	public static int negativeButtonLabel = 0;
	public static int confirmMessage = 0;
	public static int positiveButtonLabel = 0;
	
	/**
	 * Request codes that let onActivityResult tell a single edit (requestEdit) from one step of a
	 * batch (requestView).
	 */
	static int requestEdit = 112;
	static int requestView = 113;
	
	/**
	 * Compared with batchJob.getDialogId() so that only results from the batch progress dialog
	 * drive the batch flow.
	 */
	static int progressDialogId = 10008;
	
	ProgressDialog progressDialog = null;
	/**
	 * Path last handed to the editor; if the editor returns no Uri, the result Uri is built from
	 * this path instead.
	 */
	private String pendingPath = null;
	/**
	 * File name the editor returned on its last successful edit; isLastResult matches grid entries
	 * against it.
	 */
	private String lastResultPath = null;
	/**
	 * Set to false in onCreate when the activity was started with ACTION_GET_CONTENT; it is passed
	 * to the editor, and its negation goes to shareImage.
	 */
	private boolean openAsNew = true;
	
	protected ImageButton buttonSecondary = null;
	protected ImageButton buttonPrimary = null;
	protected ImageButton buttonTertiary = null;
	
	protected Class editorClass = null;
	
	/**
	 * Only its size and clear() are used here: a batch step starts only while the batch index is
	 * below its size.
	 */
	protected ArrayList pendingItems = null;
	
	Handler handler = new BrowserMessageHandler(this);

	// Scales a bitmap to the screen width and twice the screen height for use as wallpaper
	static Bitmap scaleForWallpaper(EditImageBrowser browser, Bitmap bitmap)
	{
		// The height is doubled, so a 1080x1920 screen gives a 1080x3840 target, taller than the
		// screen.
		return BitmapUtils.resizeBitmap(bitmap, AppUtils.getScreenWidth(browser),
				AppUtils.getScreenHeight(browser) * 2, true, true, true);
	}

	static void clearProgressDialog(EditImageBrowser browser)
	{
		browser.progressDialog = null;
	}

	static void showSelectDialog(EditImageBrowser browser)
	{
		// Choices run name, name descending, date, date descending; getSortType() is used as the
		// checked index, so sort types 0 to 3 must follow this order.
		String[] items = { browser.getResources().getString(sortByNameLabel), browser.getResources().getString(sortByNameDescLabel),
				browser.getResources().getString(sortByDateLabel), browser.getResources().getString(sortByDateDescLabel) };
		
		AlertDialog.Builder builder = new AlertDialog.Builder(browser);
		builder.setTitle(dialogTitleRes);
		builder.setSingleChoiceItems(items, browser.app.getSortSettings().getSortType(), new BrowserItemSelectListener(browser));
		
		AlertDialog dialog = builder.create();
		browser.app.getSortSettings();
		AppUtils.setDialogFullscreen(dialog, SettingsBase.isDarkTheme());
		dialog.show();
	}

	static void resetMode(EditImageBrowser browser)
	{
		// Switches the browser back to mode 0.
		browser.setMode(0);
	}

	@Override
	protected final void openCurrent()
	{
		// Opens the selected image with restoreState true, unlike the context menu edit, which
		// passes false.
		launchEditor(selectedImage, true);
	}
		
    @Override
    public final void onDialogResult(int id, int result)
    {
    	// With no batch running, every dialog result goes to the base class unchanged.
    	if (batchJob == null)
    	{
    		super.onDialogResult(id, result);
    		return;
    	}
    	
    	// Start: close the progress dialog, then open the editor on the current batch image, but
    	// only while the index is within pendingItems.
    	if (result == BrowserHandler.MODE_START && batchJob.getDialogId() == progressDialogId )
    	{
    		dismissDialog(id);
    		
    		if ( pendingItems != null && batchJob.getIndex() < pendingItems.size())
    			launchEditorForResult(batchJob.getCurrentPath());
    	}
    	else if (result == BrowserHandler.MODE_CANCEL && batchJob.getDialogId() == progressDialogId )
    	{
        	// Cancel: drop the queued items, let the base class react, then end the batch by
        	// nulling batchJob.
        	if (pendingItems != null) 
        		pendingItems.clear();
        	
    		super.onDialogResult(id, result);
    		batchJob = null;
    	}
    	else if (result == BrowserHandler.MODE_DELETE_ALL && batchJob.getDialogId() == progressDialogId)
    	{
    		// Delete-all: the base class handles the result first, then the editor opens on the
    		// current batch path.
    		super.onDialogResult(id, result);
    		
    		launchEditorForResult(batchJob.getCurrentPath());
    	}
    	else
    	{
    		super.onDialogResult(id, result);
    	}

    }
    
	@Override
	protected final void launchEditor(String imagePath, boolean restoreState)
	{
		Intent intent = new Intent();

		intent.setClass(this, editorClass);
		intent.putExtra(EditImageActivityBase.extraImagePath, imagePath);
		intent.putExtra(EditImageActivityBase.extraOpenAsNew, openAsNew);        
		intent.putExtra(EditImageActivityBase.extraOptions, getIntent().getExtras());
		intent.putExtra(EditImageActivityBase.extraRestoreState, restoreState);          
		
		// Recorded before launch so that a result with no Uri can still be mapped back to this
		// file.
		pendingPath = imagePath;
		
		startActivityForResult(intent, requestEdit);
        
		// The first visible position is read before the adapter is detached; clearing the cache
		// and nulling imageAdapter makes onResume reload the grid.
		scrollPosition = gridView.getFirstVisiblePosition();

        if (imageAdapter != null)
        {
        	imageAdapter.clearCache();
        	gridView.setAdapter(null);
        	imageAdapter = null;
        }
	}
		
	@Override
	protected final boolean onCreateMenuItems(ContextMenu menu, int group)
	{		
	    // The group argument goes in the item-id slot, so getItemId() returns it as the adapter
	    // position; the order values 0 to 4 pick the branch in onMenuItemChosen.
	    menu.add(0, group, 0, editLabel);
	    menu.add(0, group, 1, shareLabel);
	    menu.add(0, group, 2, wallpaperLabel);
	    menu.add(0, group, 3, deleteLabel);
	    menu.add(0, group, 4, infoLabel);
		return true;
	}
	
	@Override
	protected final boolean onMenuItemChosen(MenuItem mItem)
	{
		// The item id holds the grid position given to onCreateMenuItems.
		String targetImage = (String)imageAdapter.getItem(mItem.getItemId());

		if (mItem.getOrder() == 0)
		{
			launchEditor(targetImage, false);
		}		
		else if (mItem.getOrder() == 1)
		{
			// Share: the grid position is saved and wallpaper settings are persisted before the
			// share intent starts.
			ApplicationBase appState = (ApplicationBase)getApplicationContext();
			ImageEditSettings settings = (ImageEditSettings)appState.getSortSettings();
			settings.setLastPosition(gridView.getFirstVisiblePosition());        		
			
        	appState.getWallpaperSettings().save();
        	
			Uri src = appState.getImageUri(targetImage);
	    	
			FileUtils.shareImage(this, src, ImageBrowserBase.shareTitle, EditImageActivityBase.shareRequestCode, !openAsNew);
		}
		else if (mItem.getOrder() == 2)
		{
			// No dialog or thread starts when no WallpaperManager is available; the method returns
			// false instead.
			WallpaperManager wpm = WallpaperManager.getInstance(this);
			if (wpm == null)
				return false;
			
			// The progress dialog is kept in a field so that it can be closed once
			// WallpaperSetRunnable finishes on its own thread.
			progressDialog = ProgressDialog.show(this, getResources().getString(ImageBrowserBase.progressTitle), getResources().getString(ImageBrowserBase.progressMessage), true);
			Thread wallpaperThread = new Thread( new WallpaperSetRunnable(this, targetImage));
			wallpaperThread.start();
		}
		else if (mItem.getOrder() == 3)
		{
			deleteImage(targetImage);
		}
		else if (mItem.getOrder() == 4)
		{
			ExifInterface exif = null;					
	    	
	        // If the EXIF header can't be read, no dialog is shown and false is returned.
	        try  
	        { 
	        	exif = new ExifInterface(targetImage); 
	        }
	        catch (IOException ex) 
	        {  
	        	return false;	 
	        } 		

			ExifInfo info = new ExifInfo(exif);
			
	        LinearLayout dialogLayout = new LinearLayout(this);
    		LinearLayout.LayoutParams dialogLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    		dialogLayout.setLayoutParams(dialogLayoutParams);
    		dialogLayout.setOrientation(LinearLayout.VERTICAL);
    		
    		TextView pathView = new TextView(this);

    		pathView.setText(targetImage);
    		pathView.setPadding(10, 10, 10, 10);
    		pathView.setTextSize(12);
    		pathView.setTextColor(Color.WHITE);
    		dialogLayout.addView(pathView);		
    	        		
    		TextView sizeView = new TextView(this);
    		long fileSize = new File(targetImage).length();
    		
    		// Size in KB, rounded to the nearest kilobyte
    		long sizeKb = fileSize / 1024;
    		// Examples: 1536 bytes gives 1 KB plus a remainder of 512, so 2 KB; 600 bytes gives 0
    		// plus a round-up, so 1 KB; 300 bytes gives 0 KB. A missing file has length 0, so it
    		// shows 0 KB.
    		boolean roundUp;
    		if (sizeKb == 0)
    			roundUp = fileSize >= 512;
    		else
    			roundUp = fileSize % 1024 >= 512;
    		
    		// The count is formatted into the size string, then "KB" is appended outside the
    		// resource.
    		String tempStr = getResources().getString(DialogHelper.fileSizeFormat, Long.toString(sizeKb + (roundUp ? 1 : 0)));
    		tempStr += "KB";
    		
    		sizeView.setText(tempStr);			
    		sizeView.setPadding(16, 6, 16, 6);
    		dialogLayout.addView(sizeView);
    		
    		TextView imageSizeView = new TextView(this);
    		// Only outWidth and outHeight of the returned options are used, for the "W x H" line.
    		final BitmapFactory.Options options = BitmapUtils.decodeBounds(targetImage);
    		tempStr = getResources().getString(DialogHelper.resolutionLabelId); 
    		tempStr += " " + Integer.toString(options.outWidth);
    		tempStr += " x " + Integer.toString(options.outHeight);
    		imageSizeView.setText(tempStr);
    		imageSizeView.setPadding(16, 6, 16, 6);
    		dialogLayout.addView(imageSizeView);
    		
    		
    		// Each EXIF row is added only when its value is non-null and non-empty, in the order
    		// make, model, exposure time, f-number, focal length, ISO.
    		if (info.make != null && info.make.length() > 0)
    		{
        		TextView exifView = new TextView(this);
        		tempStr = getResources().getString(makeLabel);
        		tempStr += " " + info.make;
        		exifView.setText(tempStr);
        		exifView.setPadding(16, 6, 16, 6);
        		dialogLayout.addView(exifView);
    		}
    		
    		if (info.model != null && info.model.length() > 0)
    		{
        		TextView exifView = new TextView(this);
        		tempStr = getResources().getString(modelLabel);
        		tempStr += " " + info.model;
        		exifView.setText(tempStr);
        		exifView.setPadding(16, 6, 16, 6);
        		dialogLayout.addView(exifView);
    		}

    		
    		if (info.exposureTime != null && info.exposureTime.length() > 0)
    		{
        		TextView exifView = new TextView(this);
        		tempStr = getResources().getString(exposureTimeLabel);
        		tempStr += " " + info.exposureTime;
        		exifView.setText(tempStr);
        		exifView.setPadding(16, 6, 16, 6);
        		dialogLayout.addView(exifView);	
    		}

    		if (info.fNumber != null && info.fNumber.length() > 0)
    		{
        		TextView exifView = new TextView(this);
        		tempStr = getResources().getString(fNumberLabel);
        		tempStr += " " + info.fNumber;
        		exifView.setText(tempStr);
        		exifView.setPadding(16, 6, 16, 6);
        		dialogLayout.addView(exifView);
    		}

    		if (info.focalLength != null && info.focalLength.length() > 0)
    		{
        		TextView exifView = new TextView(this);
        		tempStr = getResources().getString(focalLengthLabel);
        		tempStr += " " + info.focalLength;
        		exifView.setText(tempStr);
        		exifView.setPadding(16, 6, 16, 6);
        		dialogLayout.addView(exifView);				
    		}

    		if (info.iso != null && info.iso.length() > 0)
    		{
        		TextView exifView = new TextView(this);
        		tempStr = getResources().getString(isoLabel);
        		tempStr += " " + info.iso;
        		exifView.setText(tempStr);
        		exifView.setPadding(16, 6, 16, 6);
        		dialogLayout.addView(exifView);				
    		}
    		
    		AlertDialog.Builder builder = new AlertDialog.Builder(this);
    		
    		builder.setView(dialogLayout);		

    		builder.setPositiveButton(android.R.string.ok, new BrowserNoOpDialogListener(this));			
          
    		AlertDialog infoDialog = builder.create();
    		infoDialog.show();
		}
		
		return true;
	}
	
	@Override
	protected final boolean isLastResult(String image)
	{
		// With no recorded result, no grid entry counts as the last result.
		if (lastResultPath == null || lastResultPath.length() <= 0)
			return false;
		
		return FileUtils.isSamePath(lastResultPath, image);
	}
	
	@Override
	protected void prepareImages()
	{
		
	}
		
	protected final void launchEditorForResult(String imagePath)
	{
		Intent intent = new Intent();

		intent.setClass(this, editorClass);
		intent.putExtra(EditImageActivityBase.extraImagePath, imagePath);
		intent.putExtra(EditImageActivityBase.extraOpenAsNew, openAsNew);        
		intent.putExtra(EditImageActivityBase.extraOptions, getIntent().getExtras());
		intent.putExtra(EditImageActivityBase.extraRestoreState, true);          
		
		pendingPath = imagePath;
		
		startActivityForResult(intent, requestView);
        
		scrollPosition = gridView.getFirstVisiblePosition();

        if (imageAdapter != null)
        {
        	imageAdapter.clearCache();
        	gridView.setAdapter(null);
        	imageAdapter = null;
        }
	}
	    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
		// Only successful single edits are handled here; a canceled requestEdit falls to the final
		// else and the base class.
		if (requestCode == requestEdit && resultCode == Activity.RESULT_OK)
    	{
			Uri newUri = data.getData();
			
			boolean returnIntent = data.getBooleanExtra(CommandCallbacks.saveFileKey, false);
			
			lastResultPath = data.getStringExtra(CommandCallbacks.fileNameKey);
			
			ApplicationBase appState = (ApplicationBase)getApplicationContext();
			ImageEditSettings settings = (ImageEditSettings)appState.getSortSettings();			

        	// When the editor saved a file, the save folder is shown and the browser stays open;
        	// otherwise the chosen image is returned to the caller as a Uri.
        	if (returnIntent == true)
        	{
        		showFolder(ImageEditSettings.getSaveFolder(), currentPath);
        	}
        	else
        	{
        		if (newUri != null)
        		{
                	setResult(Activity.RESULT_OK, (new Intent()).setData(newUri));
        		}
        		else
        		{
        			Uri uri = appState.getImageUri(pendingPath);
                	setResult(Activity.RESULT_OK, (new Intent()).setData(uri));        			
        		}
        	}
        	
        	// The grid position and wallpaper settings are saved on both paths; finish() comes
        	// last, and only when returning to the caller.
        	settings.setLastPosition(gridView.getFirstVisiblePosition());        		
        	
        	appState.getWallpaperSettings().save();        	
        	
        	if (returnIntent == false)
        		finish();        	
    	}
		else if (requestCode == requestView)
		{
			// After the last image in the list, the batch ends and no further dialog is shown.
			if (batchJob.getIndex() == batchJob.getImages().size()-1)
			{
				batchJob = null;
				return;
			}
			
			// With no delete queue, each return moves to the next image and shows the save prompt
			// for it.
			if (!batchJob.hasDeleteQueue())
   		 	{
   		 		batchJob.advance();
   		 		String dialogMessage = getResources().getString(savePromptFormat);
   		 		batchJob.setPrefix(dialogMessage);
	    			showDialog(batchJob.getDialogId());
   		 	}
			
			// A canceled editor while deletions are queued asks the user to confirm through the
			// confirm and dismiss listeners.
			if (resultCode == Activity.RESULT_CANCELED && batchJob.hasDeleteQueue())
	    	{
	    		AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    		builder.setTitle(android.R.string.dialog_alert_title);
	    		builder.setIcon(android.R.drawable.ic_dialog_alert);
	    		builder.setMessage(confirmMessage);
				builder.setPositiveButton(positiveButtonLabel, 
						new BrowserDialogConfirmListener(this));				
				builder.setNegativeButton(negativeButtonLabel, 
						new BrowserDialogDismissListener(this));
				builder.show();
			}
			
			if (resultCode == Activity.RESULT_OK && batchJob.hasDeleteQueue())
			{
	    		// In delete-all mode the next image opens at once; in any other mode the save
	    		// prompt comes first.
	    		batchJob.advance();
	    		if (batchJob.getMode() == BrowserHandler.MODE_DELETE_ALL)
	    		{	    			
	    			launchEditorForResult(batchJob.getCurrentPath());
	    		}
	    		else
	    		{
	    		    String dialogMessage = getResources().getString(savePromptFormat);
	    		    batchJob.setPrefix(dialogMessage);
	    			showDialog(batchJob.getDialogId());
	    		}
			}
		}
	    else
	    	super.onActivityResult(requestCode, resultCode, data);
    }

	@Override
	protected void onCreate(Bundle savedState)
	{
		super.onCreate(savedState);

		// The secondary and tertiary buttons may be null, but buttonPrimary is used without a
		// check, so it must be set by this point.
		if (buttonSecondary != null)
			buttonSecondary.setOnClickListener(new BrowserClickListener(this));
		
		buttonPrimary.setOnClickListener(new BrowserActionClickListener(this));

		if (buttonTertiary != null)
		{
			BrowserShowSelectDialogListener listener = new BrowserShowSelectDialogListener(this);
			buttonTertiary.setOnClickListener(listener);
		}

		// The primary button goes into all three button lists; the secondary goes only into
		// mainButtons and the tertiary only into selectionButtons.
		mainButtons.add(buttonPrimary);
		
		if (buttonSecondary != null)
			mainButtons.add(buttonSecondary);
		
		singleButtons.add(buttonPrimary);		
        selectionButtons.add(buttonPrimary);
		if (buttonTertiary != null)	
			selectionButtons.add(buttonTertiary);
		
		ApplicationBase appState = (ApplicationBase)getApplicationContext();
		ImageEditSettings settings = (ImageEditSettings)appState.getSortSettings();			

		// Restores the grid position saved by the share and edit-result paths.
		int position = settings.getLastPosition();
		gridView.setSelection(position);

		Intent startIntent = getIntent();
		
		if (startIntent != null)
		{
			String action = startIntent.getAction();
			if (action != null)
			{
				// A GET_CONTENT start means the picked image goes back to the caller, so it isn't
				// opened as new.
				openAsNew = !(startIntent.getAction().equals(Intent.ACTION_GET_CONTENT)); 
			}
		}
		
		imageSource = new BitmapResource(app.getSortSettings(), this);
        
		setMode(initialMode);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{       
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
		// A null adapter here means launchEditor released it, or the first load has not run; the
		// existing loading dialog is reused when there is one.
		if (imageAdapter == null)
		{
			if (loadingDialog == null)
				loadingDialog = ProgressDialog.show(this, getResources().getString(ImageBrowserBase.progressTitle), getResources().getString(ImageBrowserBase.progressMessage), true);
			
			String folder = this.currentPath;
			loadImages(false);
		}
	}
}
