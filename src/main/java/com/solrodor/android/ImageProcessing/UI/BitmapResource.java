/*
 * Supplies a bitmap decoded from the app resources by resourceId, decoding it on the first request
 * and returning that same bitmap afterwards. Whether to draw a border is read from the settings
 * object passed in.
 */
package com.solrodor.android.ImageProcessing.UI;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.solrodor.android.Components.Objects.SettingsBase;
import com.solrodor.android.Components.images.ImageSource;

public final class BitmapResource implements ImageSource {
	/**
	 * Static, so one value serves every instance. It must name a real resource before getBitmap
	 * first runs, because each instance caches its decoded bitmap and later changes do not affect
	 * it.
	 */
	public static int resourceId = 0;
	private SettingsBase appState = null;
	private Context context = null;
	private Bitmap bitmap = null;

	public BitmapResource(SettingsBase appState, Context context) {
		this.appState = appState;
		this.context = context;
	}

	@Override
	public final Bitmap getBitmap() {
		if (this.bitmap == null)
			this.bitmap = BitmapFactory.decodeResource(
					this.context.getResources(),
					resourceId);
		return this.bitmap;
	}

	@Override
	public final boolean isDrawBorder() {
		return this.appState.isDrawBorder();
	}
}
