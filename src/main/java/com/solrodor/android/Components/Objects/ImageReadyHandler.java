/*
 * Receives ImageResult messages from PageLoaderThread on this handler's looper thread and forwards
 * them to the owner's ImageListener; a null bitmap signals an evicted image.
 */
package com.solrodor.android.Components.Objects;

import android.os.Handler;
import android.os.Message;

final class ImageReadyHandler extends Handler {
	final PagedImageLoader owner;

	ImageReadyHandler(PagedImageLoader inOwner) {
		owner = inOwner;
	}

	@Override
	public final void handleMessage(Message message) {
		ImageResult result = (ImageResult) message.obj;
		owner.listener.onImageLoaded(result.bitmap, result.path);
	}
}
