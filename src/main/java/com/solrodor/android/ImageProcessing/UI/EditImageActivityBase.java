package com.solrodor.android.ImageProcessing.UI;

import android.app.AlertDialog;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrodor.android.Components.Objects.ApplicationBase;
import com.solrodor.android.Components.UI.FullScreenViewPager;
import com.solrodor.android.Components.UI.ImageBrowserBase;
import com.solrodor.android.Components.UI.ImagePagerAdapter;
import com.solrodor.android.Components.bitmap.AppUtils;
import com.solrodor.android.Components.bitmap.FileUtils;
import com.solrodor.android.ImageProcessing.CommandCallbacks;
import com.solrodor.android.ImageProcessing.DialogCommand;

import java.io.File;
import java.util.Arrays;

/**
 * Base of the editor screen. It reads the image path from the intent, lets the subclass find its
 * views, buttons and controller, wires them together and starts the first load. Opened from the
 * browser (not edit-only), it also keeps a full-screen pager of the image's folder, shown when Back
 * leaves the editor; its edit button loads the current page and its delete button removes it.
 */
public abstract class EditImageActivityBase extends TouchActivityBase {
	public static String extraImagePath = "IMAGE_PATH";
	public static String onlyEditExtra = "ONLY_EDIT";
	public static String extraOpenAsNew = "OPEN_AS_NEW";
	public static String extraOptions = "EDIT_OPTIONS";
	public static String extraRestoreState = "RESTORE_STATE";
	/** Request code of the share chooser. */
	public static int shareRequestCode = 114;
	public static int deleteConfirmRes = 0;
	public static int deleteMenuRes = 0;
	public static int deleteItemId = 0;

	protected CommandCallbacks controller = null;
	protected LinearLayout buttonContainer = null;
	protected TextView titleView = null;
	protected Animation fadeAnimation = null;
	protected EditImageView imageView = null;
	protected FullScreenViewPager imagePager = null;
	protected ImagePagerAdapter pagerAdapter = null;
	protected ImageButton nextButton = null;
	protected ImageButton editButton = null;
	protected ImageButton deleteButton = null;
	protected ImageButton cancelButton = null;
	protected String currentFile = null;
	protected String folderPath = null;
	/** True when the launcher opened the screen in edit-only mode: no pager, Back finishes. */
	protected boolean startByLauncher = false;
	private DialogCommand pendingDialog = null;

	protected abstract void initViews();

	protected abstract void initButtons();

	protected abstract void initEditorView();

	protected abstract void initData();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentFile = getIntent().getStringExtra(extraImagePath);
		startByLauncher = getIntent().getBooleanExtra(onlyEditExtra, false);
		folderPath = new File(currentFile).getParent();
		initViews();
		initButtons();
		initEditorView();
		setupViews();
		initData();
		controller.onCreateTools();
		controller.loadImageAsync();
	}

	protected void setupViews() {
		imageView.setActivity(this);
		imageView.setOnClickListener(new ActivityToggleClickListener(this));
		fadeAnimation.setAnimationListener(new ImageVisibilityAnimationListener(this));
		nextButton.setOnClickListener(new ActivityActionClickListener(this));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT, 1);
		buttonContainer.addView(editButton, params);
		controller.setEditButton(editButton);
		if (!startByLauncher) {
			buttonContainer.addView(deleteButton, params);
			deleteButton.setOnClickListener(new CurrentPageClickListener(this));
			controller.setDeleteButton(deleteButton);
			final ApplicationBase application = (ApplicationBase) getApplicationContext();
			final String[] paths = FileUtils.listFilePaths(folderPath, application.getSortSettings().getSortType());
			pagerAdapter = new ImagePagerAdapter(application, paths, this);
			imagePager.setOffscreenPageLimit(1);
			imagePager.setAdapter(pagerAdapter);
			imagePager.setCurrentItem(Arrays.asList(paths).indexOf(currentFile));
		}
		buttonContainer.addView(cancelButton, params);
		cancelButton.setOnClickListener(new ActivityBackClickListener(this));
		controller.setIconButton(cancelButton);
	}

	@Override
	public EditImageView getImageView() {
		return imageView;
	}

	@Override
	public LinearLayout getBottomBar() {
		return buttonContainer;
	}

	@Override
	public TextView getStatusText() {
		return titleView;
	}

	@Override
	public ImageButton getActionButton() {
		return nextButton;
	}

	/**
	 * show true: the pager of the folder replaces the edit view and the status gives the file name;
	 * false: the edit view is shown (setImage already wrote its size). The status then fades out.
	 */
	@Override
	public void showStatus(boolean show, String msg) {
		if (show) {
			imagePager.setVisibility(View.VISIBLE);
			imageView.setVisibility(View.GONE);
			titleView.setText(FileUtils.getFileName(msg));
		} else {
			imageView.setVisibility(View.VISIBLE);
			imagePager.setVisibility(View.GONE);
		}
		titleView.startAnimation(fadeAnimation);
	}

	/**
	 * Shares the given image, or the opened file when uri is null (nothing was changed).
	 */
	@Override
	public boolean loadImage(Uri uri) {
		return FileUtils.shareImage(this, uri != null ? uri : ((ApplicationBase) getApplicationContext()).getImageUri(currentFile),
				ImageBrowserBase.shareTitle, shareRequestCode, false);
	}

	@Override
	public boolean isReady() {
		return startByLauncher;
	}

	@Override
	public void applyOperation(DialogCommand dialogCommand) {
		pendingDialog = dialogCommand;
		showDialog(dialogCommand.getRequestCode());
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		return pendingDialog.createDialog();
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		pendingDialog.bindDialog(dialog);
	}

	@Override
	public void refresh() {
		dismissDialog(pendingDialog.getRequestCode());
	}

	@Override
	public void setImagePath(String filePath) {
		if (!filePath.equals(currentFile))
			showStatus(true, filePath);
		currentFile = filePath;
		controller.setImagePath(filePath);
	}

	@Override
	public void setFullScreen(boolean flag) {
		AppUtils.setActivityFullscreen(this, flag);
	}

	/**
	 * The edit view does not zoom, and the pager's pages zoom on their own touch listener, so
	 * there is nothing to switch.
	 */
	@Override
	public void setZoomEnabled(boolean flag) {
	}

	public void finishWithCancel() {
		setResult(RESULT_CANCELED);
		finish();
	}

	void showConfirmDialog(int position) {
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setIcon(android.R.drawable.ic_dialog_alert);
		b.setTitle(android.R.string.dialog_alert_title);
		b.setMessage(deleteConfirmRes);
		b.setPositiveButton(android.R.string.yes, new PagerRefreshClickListener(this, position));
		b.setNegativeButton(android.R.string.no, new ActivityNoOpDialogListener(this));
		b.create().show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (pagerAdapter != null) {
			getMenuInflater().inflate(deleteMenuRes, menu);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == deleteItemId) {
			showConfirmDialog(imagePager.getCurrentItem());
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
