/*
 * Lists image folders, lets the user pick one, and returns the chosen folder's path to the caller
 * as an activity result. The menu, title, settings screen and sort dialog strings come from public
 * static fields, so these must hold valid resource IDs and a class before the activity is created.
 * onCreate builds a FolderListAdapter and starts the application's scan, passing it the adapter's
 * handler. The sort menu item opens a single-choice dialog whose selection goes to a
 * FolderChoiceListener. The settings menu item opens settingsActivityClass.
 */
package com.solrodor.android.Components.UI;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.solrodor.android.Components.Objects.ApplicationBase;
import com.solrodor.android.Components.Objects.ImageItem;
import com.solrodor.android.Components.bitmap.AppUtils;

public class FoldersActivity extends ListActivity {
	public static int sortMenuItemId = 0;
	public static int menuResId = 0;

	public static Class settingsActivityClass = null;
	public static int settingsMenuItemId = 0;
	/**
	 * Intent extra key under which the selected folder's path is returned.
	 */
	public static String selectedFolderExtra = "SELECTED_FOLDER";
	public static int titleResId = 0;
	FolderListAdapter folderAdapter = null;
	ProgressDialog progressDialog = null;
	Handler progressHandler;

	public static int sortDialogTitleResId;
	public static int optionDateAscendingResId;
	public static int optionDateDescendingResId;
	public static int optionNameAscendingResId;
	public static int optionNameDescendingResId;
	public static int optionCountAscendingResId;
	public static int optionCountDescendingResId;

	public FoldersActivity() {
		progressHandler = new DismissHandler(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ApplicationBase appContext = (ApplicationBase) this.getApplicationContext();
		folderAdapter = new FolderListAdapter(this.getApplicationContext(), (ApplicationBase)this.getApplicationContext(), this.getListView());
		setListAdapter(folderAdapter);
		appContext.startScan(null, folderAdapter.getHandler(), true);
		this.setTitle(titleResId);
		this.getListView().setFastScrollEnabled(true);
		// Starts as cancelled, so leaving without a pick reports RESULT_CANCELED; onListItemClick
		// replaces this with RESULT_OK.
		setResult(RESULT_CANCELED);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(menuResId, menu);
		return true;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		ImageItem clickedItem = (ImageItem)folderAdapter.getItem(position);
		Intent returnData = new Intent();
		// The path is returned under selectedFolderExtra, and finish then delivers the result to
		// the caller.
		returnData.putExtra(selectedFolderExtra, clickedItem.path);
		setResult(RESULT_OK, returnData);
		this.finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == sortMenuItemId) { // sort menu
			// The stored folder sort type is used as the checked index, so these six positions
			// stand for sort type values 0 to 5. For example, the default of 1 checks count
			// descending.
			String[] menuItems = new String[6];
			ApplicationBase appInfo = (ApplicationBase) this.getApplicationContext();
			menuItems[0] = getResources().getString(optionCountAscendingResId);
			menuItems[1] = getResources().getString(optionCountDescendingResId);
			menuItems[2] = getResources().getString(optionNameAscendingResId);
			menuItems[3] = getResources().getString(optionNameDescendingResId);
			menuItems[4] = getResources().getString(optionDateAscendingResId);
			menuItems[5] = getResources().getString(optionDateDescendingResId);
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle(sortDialogTitleResId);
			alert.setSingleChoiceItems(menuItems,
					appInfo.getSortSettings().getFolderSortType(),
					new FolderChoiceListener(this));
			AlertDialog dialog = alert.create();
			AppUtils.setDialogFullscreen(dialog, appInfo.getSortSettings().isDarkTheme());
			dialog.show();
		} else if (item.getItemId() == settingsMenuItemId) {
			Intent settingsIntent = new Intent();
			settingsIntent.setClass(this, settingsActivityClass);
			this.startActivity(settingsIntent);
		}
		// Every item also reaches the superclass, including the two handled above.
		return super.onOptionsItemSelected(item);
	}

	void onProgressDismissed() {
		progressDialog = null;
	}

	@Override
	protected void onResume() {
		ApplicationBase appContext = (ApplicationBase) this.getApplicationContext();
		// This runs on every resume, so returning from the settings screen applies it again.
		AppUtils.setActivityFullscreen(this, appContext.getSortSettings().isDarkTheme());
		super.onResume();
	}
}
