/*
 * Stand-in for the missing listener type of the vendored exmobwin ad SDK: told by
 * ConnectivityReceiver when connectivity changes.
 */
package com.tencent.exmobwin.net;

public interface NetworkListener {
    void onConnectivityChanged(boolean connected);
}
