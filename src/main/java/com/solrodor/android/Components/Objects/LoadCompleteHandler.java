package com.solrodor.android.Components.Objects;

import android.os.Handler;
import android.os.Message;

/// <summary>
/// On load complete handler notifies the callback that loading has finished.
/// </summary>
final class LoadCompleteHandler extends Handler {
	final PagedImageLoader owner;

	LoadCompleteHandler(PagedImageLoader inOwner) {
		owner = inOwner;
	}

	@Override
	public final void handleMessage(Message message) {
		owner.callback.onLoadComplete();
	}
}
