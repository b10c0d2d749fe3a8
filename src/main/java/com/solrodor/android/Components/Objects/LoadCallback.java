package com.solrodor.android.Components.Objects;

public interface LoadCallback {

	/// <summary>
	/// Interface for notifying media loading completed.
	/// </summary>
	void onLoadComplete();

}
