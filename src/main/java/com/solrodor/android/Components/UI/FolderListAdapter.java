package com.solrodor.android.Components.UI;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrodor.android.Components.Objects.ApplicationBase;
import com.solrodor.android.Components.Objects.ImageItem;
import com.solrodor.android.Components.Objects.ThumbnailLoader;
import com.solrodor.android.Components.bitmap.AppUtils;
import com.solrodor.android.Components.bitmap.FileUtils;

/** Adapter for Folder views */
public final class FolderListAdapter extends BaseAdapter
{
	/** Tag to find the image view */
	protected static String imageTag = "Image";
	
	/** Tag to find the file name text view */
	protected static String textTag = "Text";
	
	/** Tag to find the file path view */
	protected static String smallTextTag = "SmallText";
	
	/** Default resource to used when no thumbnail is set */
	public static int defaultImageRes = 0;
	
	/** Context used to build the row views */
	private Context context = null;
	
	/** Model to handle thumbnail loading and track folder scan results */
	private ThumbnailLoader folderModel = null;
	
	/** View containing the list */
	protected View listView = null;
	
	/** Thumbnail size */
	protected int thumbnailSize = 150;
	
	/** Handler to manage the return of thumbnail loads */
	private Handler handler = new ThumbnailHandler(this);
	
	/** Create a new FolderListAdapter, and initialize necessary variables
	 * 
	 * @param context the context that the adapter will have inputs from
	 * @param appBase the applicationBase instance to associate with the adapter to hold scanning components
	 * @param listView the view to hold the builds list views
	 */
	public FolderListAdapter(Context context, ApplicationBase appBase, View listView)
	{
		super();
		this.context = context;
		this.thumbnailSize = AppUtils.getThumbnailSize(context);
		this.thumbnailSize = (this.thumbnailSize * 4) / 5;
		this.folderModel = new ThumbnailLoader(appBase, this, this.handler, this.thumbnailSize);
		this.listView = listView;
	}
	
	/**
	 * Retrieve a the handler associated with this adapter
	 * 
	 * @return the Handler associated with this adapter to call messages on
	 */
	public final Handler getHandler()
	{
		return this.folderModel.getHandler();
	}
	
	/**
	 * get the number of items for the list view
	 * 
	 * @return the number of items for the list view
	 * @see android.widget.BaseAdapter#getCount()
	 */
	public final int getCount()
	{
		return this.folderModel.getCount();
	}

	/**
	 * get the item object associated with the provided index
	 * 
	 * @return the object associated with the provided index
	 * @see android.widget.BaseAdapter#getItem(int)
	 */
	public final Object getItem(int position)
	{
		return this.folderModel.getItem(position);
	}

	/**
	 * get the id for the item associated with the given position
	 * 
	 * @param pos the position in the list
	 * @return the items id for the position
	 * @see android.widget.Adapter#getItemId(int)
	 */ 
	public final long getItemId(int pos)
	{
		return pos;
	}

	/** Create a new row for the list view with the provided position, convertView, and parent view group
	 * 
	 * @param position the position in the list view data to create a view for
	 * @param convertView the convertView to attempt reuse of
	 * @param parent the parent ViewGroup that this list is being created in
	 * @return a View that contains the item information at the specified position in the data set
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		ImageItem item = (ImageItem) this.getItem(position);
		Bitmap image = null;
		if (item != null && item.path != null && item.path.length() > 0)
		{
			image = this.folderModel.getBitmap(item.path);
		}
		
		ViewGroup container = null;
		LinearLayout row = null;
		LinearLayout textContainer = null;
		TextView text = null;
		TextView smallText = null;
		FolderImageView pImageView = null;
		ApplicationBase appBase = null;
		
		if (convertView == null)
		{
			appBase = (ApplicationBase) this.context;
			
			row = new LinearLayout(this.context);
			container = row;
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setPadding(4, 4, 4, 4);
			
			textContainer = new LinearLayout(this.context);
			textContainer.setOrientation(LinearLayout.VERTICAL);
			textContainer.setPadding(8, 4, 8, 4);
			
			text = new TextView(this.context);
			text.setMaxLines(appBase.getSortSettings().isFolderNameMultiline() ? 2 : 1);
			if (!appBase.getSortSettings().isFolderNameMultiline())
			{
				text.setSingleLine(appBase.getSortSettings().isFolderNameMultiline() ? false : true);
				text.setEllipsize(TextUtils.TruncateAt.MIDDLE);
			}
			else
			{
				text.setEllipsize(null);
			}
			text.setTag(textTag);
			text.setGravity(Gravity.CENTER_VERTICAL);
			int fontSize = ((((this.thumbnailSize / 6) * 240) / AppUtils.getDensityDpi(this.context)));
			text.setTextSize(appBase.getSortSettings().isFolderNameMultiline() ? (fontSize * 9) / 10 : fontSize);
			text.setTextColor(Color.WHITE);
			
			appBase = (ApplicationBase) this.context;
			
			smallText = new TextView(this.context);
			smallText.setMaxLines(2);
			smallText.setTag(smallTextTag);
			smallText.setGravity(Gravity.CENTER_VERTICAL);
			int smallTextSize = ((((this.thumbnailSize / 17) * 2) * 240) / AppUtils.getDensityDpi(this.context)); 
			smallText.setTextSize(appBase.getSortSettings().isFolderNameMultiline() ? (smallTextSize * 5) / 6 : smallTextSize);
			smallText.setTextColor(Color.LTGRAY);
			
			pImageView = new FolderImageView(this.context);
			pImageView.setLayoutParams(new LinearLayout.LayoutParams(this.thumbnailSize, this.thumbnailSize));
			pImageView.setTag(imageTag);
			pImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			
			if (item.path != null)
			{
				text.setText(FileUtils.getFileName(item.path) + " (" + FileUtils.countFiles(item.path) + ")");
				smallText.setText(item.path);
				row.setTag(item.path);
				if (image != null)
				{
					pImageView.setImageBitmap(image);
				}
				else
				{
					pImageView.setImageResource(FolderListAdapter.defaultImageRes);
				}
			}
			
			row.addView(pImageView);
			textContainer.addView(text);
			textContainer.addView(smallText);
			row.addView(textContainer);
		}
		else
		{
			container = (ViewGroup) convertView;
			
			text = (TextView) container.findViewWithTag(textTag);
			smallText = (TextView) container.findViewWithTag(smallTextTag);
			
			if (item != null && item.path != null && item.path.length() > 0)
			{
				text.setText(FileUtils.getFileName(item.path) + " (" + FileUtils.countFiles(item.path) + ")");
				smallText.setText(item.path);
			}
			
			pImageView = (FolderImageView) container.findViewWithTag(imageTag);
			if (image != null)
			{
				pImageView.setImageBitmap(image);
			}
			else
			{
				pImageView.setImageResource(FolderListAdapter.defaultImageRes);
			}
			container.setTag(item.path);
		}
		return container;
	}
}
