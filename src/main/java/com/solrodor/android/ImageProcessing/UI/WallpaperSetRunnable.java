package com.solrodor.android.ImageProcessing.UI;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;

import com.solrodor.android.Components.bitmap.AppUtils;
import com.solrodor.android.Components.bitmap.BitmapUtils;

/**
 * Sets an image file as the wallpaper and reports the result to the browser's handler.
 */
final class WallpaperSetRunnable implements Runnable {
	
	/** The target image to set as wallpaper. */
	String path;
	final EditImageBrowser browser;
	
	/**
	 * Instantiates a new wallpaper set runnable.
	 *
	 * @param browser the browser that receives the result
	 * @param target the path of the image file
	 */
	public WallpaperSetRunnable(EditImageBrowser browser, final String target) {
		this.browser = browser;
		path = target;
	}
	
	/*
	 * Set the target image file as wallpaper.
	 */
	@Override
	public final void run() {
		
		BitmapFactory.Options imageOptions;
		int status = 1;
		Message message;
		final WallpaperManager manager = WallpaperManager.getInstance(browser);
		try {
			imageOptions = BitmapUtils.decodeSampled(path, 
					AppUtils.getScreenWidth(browser), AppUtils.getScreenHeight(browser) * 2);

			if (imageOptions.outHeight <= 0 || imageOptions.outWidth <= 0) {
				message = browser.handler.obtainMessage(0);
				browser.handler.sendMessage(message);
				return;
			}
			
			// The image file will be loaded from a file input stream.
			final FileInputStream stream = new FileInputStream(path);
	
			
			if (imageOptions.inSampleSize == 1) {
				manager.setStream(stream);
			} else {
				Bitmap bitmap = null;
				try {
					bitmap = BitmapFactory.decodeStream(stream, null, imageOptions);
				} catch (OutOfMemoryError e) {
					Log.v("Out Of Memory", "Set wallpaper");
				}
				// Generate wallpaper if successful.
				Bitmap wallpaperBitmap = null;
				if (bitmap != null) {
					wallpaperBitmap = EditImageBrowser.scaleForWallpaper(browser, bitmap);
				}
				if (wallpaperBitmap != null) {
					manager.setBitmap(wallpaperBitmap);
				} else {
					// decoding read the stream, so it starts over from the file's first byte
					stream.getChannel().position(0);
					manager.setStream(stream);
				}
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
			stream.close();
			
		} catch (final IOException e) {
			status = 0;
		}
		message = browser.handler.obtainMessage(status);
		browser.handler.sendMessage(message);
	}
}
