package com.solrodor.android.Components.UI;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrodor.android.Components.images.BitmapCache;
import com.solrodor.android.Components.images.ImageSource;
import com.solrodor.android.Components.Objects.ApplicationBase;
import com.solrodor.android.Components.Objects.ImageListener;
import com.solrodor.android.Components.Objects.LoadCallback;
import com.solrodor.android.Components.Objects.PagedImageLoader;
import com.solrodor.android.Components.bitmap.FileUtils;

import java.util.ArrayList;

/** Adapter for thumbnail preview images and folder entries shown in the same grid view.
 * Folder entries come first, followed by the preview images.
 * */
public final class FileGridAdapter extends BaseAdapter
{
	// Resource ids supplied by the host application
	public static int bmpIcon = 0;
	public static int pngIcon = 0;
	public static int jpegIcon = 0;
	public static int itemLayoutRes = 0;
	public static int nameTextId = 0;
	public static int iconId = 0;
	public static int parentIconRes = 0;
	public static int folderIconRes = 0;
	
	/** Pointer to the GridView displaying the data */
	GridView gridView = null;
	
	/** Image cache to retrieve the preview images from, and load new images when required */
	private PagedImageLoader imageCache = null;
	
	/** Listener attached to the cache that is told when an image has loaded */
	private ImageListener listener = null;
	
	/** Loading indicator passed to the cache when it starts loading */
	private LoadCallback loadingIndicator = null;
	
	/** Preview size to draw items and control the display */
	private int itemSize = 0;
	
	/** Image source to apply to the preview images when they are built */
	private ImageSource imageSource = null;
	
	/** Collection of folder names to associate with this */
	private String[] entryNames = null;
	
	/** Selection flags, one per position in the grid */
	private ArrayList selection = null;
	
	/** Pointer to containing activity for context */
	private Activity activity;
	
	/** Create a new FileGridAdapter for the provided GridView using the Context as the parent, using the paths to build selections and the entryNames to detect folders
	 * 
	 * @param activity the Activity that this is associated with
	 * @param imageSource the image source to apply to the preview images
	 * @param paths the preview paths that this view contains data for
	 * @param entries the string entries that make up the list
	 * @param gridView the view
	 * @param previewSize size of the previews
	 * @param callback the loading progress indicator to use */
	public FileGridAdapter(Activity activity,
			ImageSource imageSource, 
			String[] paths, 
			String[] entries,
			GridView gridView,
			int previewSize,
			LoadCallback callback)
	{
		super();
		this.imageCache = new PagedImageLoader((BitmapCache) activity.getApplicationContext(), paths, previewSize);
		this.loadingIndicator = callback;
		this.itemSize = previewSize;
		this.activity = activity;
		this.entryNames = entries;
		this.gridView = gridView;
		this.imageSource = imageSource;
		this.selection = new ArrayList();
		for (int i = 0; i < this.getCount(); i++)
		{
			this.selection.add(false);
		}
	}
	
	/**
	 * Get the image based on the image path
	 * 
	 * @param path the image to retrieve from the cache
	 * @return the bitmap that was requested
	 */
	public final Bitmap loadBitmap(String path)
	{
		return this.imageCache.getImage(path);
	}
	
	/**
	 * Clear the selection of items
	 */
	public final void clearSelection()
	{
		this.selection.clear();
		for (int i = 0; i < this.getCount(); i++)
		{
			this.selection.add(false);
			
			if (i >= this.getFolderCount())
			{
				PreviewImageView item = (PreviewImageView) this.gridView.findViewById(i);
				if (item != null)
				{
					item.setSelected((Boolean) this.selection.get(i));
					item.invalidate();
				}
			}
		}
	}
	
	/**
	 * Toggles the selection of the item at the position
	 * 
	 * @param id the item to toggle the selected status
	 */
	public final void toggleSelection(int id)
	{
		this.selection.set(id, !((Boolean) this.selection.get(id)).booleanValue());
		
		if (id >= this.getFolderCount())
		{
			PreviewImageView item = (PreviewImageView) this.gridView.findViewById(id);
			if (item != null)
			{
				item.setSelected((Boolean) this.selection.get(id));
				item.invalidate();
			}
		}
	}
	
	/**
	 * Propagate the range to the containing preview builder
	 * 
	 * @param first the first range of preview images
	 * @param last the last range of preview images
	 */
	public final void prefetchRange(int first, int last)
	{
		int realFirst = first - this.getFolderCount();
		realFirst = realFirst >= 0 ? realFirst : 0;
		int realLast = last - this.getFolderCount();
		realLast = realLast >= 0 ? realLast : 0;
		if (this.imageCache.setRange(realFirst, realLast))
		{
			if (this.listener != null && this.loadingIndicator != null)
			{
				if (!this.imageCache.isRunning())
				{
					this.imageCache.start(this.listener, this.loadingIndicator);
				}
			}
		}
		if (this.listener == null)
		{
			this.listener = new PreviewLoadCallback(this);
			this.imageCache.start(this.listener, this.loadingIndicator);
		}
	}
	
	/** Retrieve a list of the selected image paths. Folder entries
	 * are never included.
	 * 
	 * @return ArrayList of strings of selected image paths
	 */
	public final ArrayList getSelectedItems()
	{
		ArrayList results = new ArrayList();
		for (int i = this.getFolderCount(); i < this.getCount(); i++)
		{
			if (((Boolean) this.selection.get(i)).booleanValue())
			{
				results.add((String) this.getItem(i));
			}
		}
		return results;
	}
	
	/**
	 * Remove an item from the adapter
	 * 
	 * @param itemPath path of the item to remove from the adapter
	 */
	public final synchronized void removeItem(String itemPath)
	{
		this.imageCache.removeImage(itemPath);
		
		this.clearSelection();
		
		this.notifyDataSetChanged();
	}
	
	/**
	 * Select an item in the adapter
	 * 
	 * @param id the position of the item to select
	 */
	public final void selectItem(int id)
	{
		this.selection.set(id, true);
		
		if (id >= this.getFolderCount())
		{
			PreviewImageView item = (PreviewImageView) this.gridView.findViewById(id);
			if (item != null)
			{
				item.setSelected((Boolean) this.selection.get(id));
				item.invalidate();
			}
		}
	}
	
	/**
	 * Apply placeholder bitmap image information to the 
	 * provided PreviewImageView
	 * 
	 * @param view the view to apply placeholder bitmap to
	 * @param path the path to build filer information with
	 */
	static void applyPlaceholder(PreviewImageView view, String path)
	{
		if (view != null)
		{
			if (FileUtils.isPngFile(path))
			{
				view.setImageResource(pngIcon);
			}
			else if (FileUtils.isJpegFile(path))
			{
				view.setImageResource(jpegIcon);
			}
			else if (FileUtils.isBmpFile(path))
			{
				view.setImageResource(bmpIcon);
			}
		}
	}
	
	/**
	 * Stops the loading of the cache that is registered with this adapter
	 */
	public final void clearCache()
	{
		this.imageCache.cancel();
	}
	
	/**
	 * Check if the item in a cell is selected
	 * 
	 * @param id the item position to check if it is selected
	 * @return true if the item is selected
	 */
	public final boolean isSelected(int id)
	{
		return ((Boolean) this.selection.get(id)).booleanValue();
	}
	
	/**
	 * Check if the Adapters caching handle is loading
	 * 
	 * @return Is the adapters cache handle running
	 */
	public final boolean isLoading()
	{
		return this.imageCache.isRunning();
	}
	
	/**
	 * check if the given position is within the folder names area or the preview area
	 * 
	 * @param position the item to check against
	 * @return true if the position refers to a row containing navigation folders
	 */
	public final boolean isFolderRow(int position)
	{
		return position < getFolderCount();
	}
	
	/**
	 * Get the number of folder entries contained in the data set
	 * @return the number of folder items in the dataset
	 */
	public final int getFolderCount()
	{
		return entryNames == null ? 0 : entryNames.length;
	}
	
	/**
	 * Check if the preview image cache holds no images
	 * 
	 * @return true if there are no preview images
	 */
	public final boolean hasNoPreviews()
	{
		return this.imageCache.getCount() == 0;
	}
	
	/**
	 * Get the objects count
	 * 
	 * @return the objects count
	 */
	public final int getCount()
	{
		return this.imageCache.getCount() + this.getFolderCount();
	}
	
	/**
	 * Get the object at the provided position
	 * 
	 * @return the object at the provided position
	 * @param position the position in the list to retrieve
	 */
	public final Object getItem(int position)
	{
		return this.isFolderRow(position) ?
			this.entryNames[position] : 
			this.imageCache.getPath(position - this.getFolderCount());
	}
	
	/**
	 * Get the item id for the provided position
	 * 
	 * @param position the position in the list to retrieve the item id
	 * @return the id for the provided position
	 */
	public final long getItemId(int position)
	{
		return position;
	}
	
	/**
	 * Get the number of view types for the adapter.
	 * 
	 * @return the adapter view types used by this adapter
	 */
	public final int getViewTypeCount()
	{
		return 2;
	}
	
	/**
	 * Get the view type id that the provided position applies to
	 * 
	 * @param position the location in the data to check and retrieve the view type for
	 * @return The type of view to display this object
	 */
	public final int getItemViewType(int position)
	{
		return this.isFolderRow(position) ? 0 : 1;
	}

	/**
	 * Setup the view for display at the desired location
	 * 
	 * @param position the position to create the view for
	 * @param convertView the convertView to attempt reuse of 
	 * @param parent the parent view group that this row is being applied to
	 * @return the converted view of this row
	 */
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		View targetView = null;
		if (this.isFolderRow(position))
		{
			RelativeLayout layout = null;
			if (convertView == null)
			{
				// The folder names
				layout = (RelativeLayout) RelativeLayout.inflate(this.activity.getApplicationContext(), itemLayoutRes, null);
				layout.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
				targetView = layout;
			}
			else
			{
				layout = (RelativeLayout) convertView;
				targetView = layout;
			}
			String data = (String) getItem(position);

			if (data == null)
			{
				return targetView;
			}
			
			layout.setTag(data);
			layout.setId(position);
			ImageView icon = (ImageView) layout.findViewById(iconId);
			if (position == 0 && data.equalsIgnoreCase(".."))
			{
				icon.setImageResource(parentIconRes);
			}
			else
			{
				icon.setImageResource(folderIconRes);
			}
			TextView text = (TextView) layout.findViewById(nameTextId);
			text.setMaxLines(((ApplicationBase) activity.getApplicationContext()).getSortSettings().isFolderNameMultiline() ? 2 : 1);
			text.setText(data);
		}
		else
		{
			PreviewImageView imageView = null;
			if (convertView == null)
			{
				imageView = new PreviewImageView(
						this.activity.getApplicationContext(), this.imageSource);
				targetView = imageView;
				imageView.setLayoutParams(new AbsListView.LayoutParams(this.itemSize, this.itemSize));
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				
			}
			else
			{
				imageView = (PreviewImageView) convertView;
				targetView = imageView;
			}
			String data = (String) this.getItem(position);
			
			if (data == null)
			{
				return targetView;
			}
			
			imageView.setTag(data);
			
			Bitmap image = this.imageCache.getImage(data);
			
			if (image != null)
			{
				imageView.setImageBitmap(image);
			}
			else
			{
				applyPlaceholder(imageView, data);
			}
			imageView.setId(position);
			imageView.setSelected((Boolean) this.selection.get(position));
		}
		
		return targetView;
	}
}
