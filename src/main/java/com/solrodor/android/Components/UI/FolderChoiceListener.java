package com.solrodor.android.Components.UI;

import android.content.DialogInterface;

import com.solrodor.android.Components.Objects.ApplicationBase;

/** Listener for the sort selection dialog */
final class FolderChoiceListener implements DialogInterface.OnClickListener
{
	/** Pointer to the containing activity so that that activity data can be updated */
	final FoldersActivity activity;
	
	/**
	 * Create a new choice listener with the provided activity as a base
	 * 
	 * @param activity the activity allowing access to the containing activity to apply dialog changes to
	 */
	FolderChoiceListener(FoldersActivity activity)
	{
		this.activity = activity;
	}
	
	/**
	 * apply the selection to the sort rules and start a new scan
	 * 
	 * @param dialog the dialog this is attached to
	 * @param which the item selected in the dialog
	 * @see android.content.DialogInterface.OnClickListener
	 */
	public final void onClick(DialogInterface dialog, int which)
	{
		activity.setListAdapter(null);
		
		ApplicationBase applicationBase = (ApplicationBase) activity.getApplicationContext();
		applicationBase.getSortSettings().setFolderSortType(which);
		
		applicationBase.clearImages();
		
		activity.folderAdapter = new FolderListAdapter(
			activity.getApplicationContext(), 
			(ApplicationBase) activity.getApplicationContext(),
			activity.getListView());
		// Start a new scan of the system with the new sort conditions
		applicationBase.startScan(
			activity.progressHandler, 
			activity.folderAdapter.getHandler(), 
			true);
		
		activity.setListAdapter(activity.folderAdapter);
		
		dialog.dismiss();
	}
}
