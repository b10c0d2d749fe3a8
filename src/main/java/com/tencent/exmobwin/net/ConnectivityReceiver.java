/*
 * Broadcast receiver that, on a connectivity change, updates NetworkMonitor's shared connected
 * flag and passes the new value to the monitor's listener.
 */
package com.tencent.exmobwin.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.tencent.exmobwin.core.DebugLog;

final class ConnectivityReceiver extends BroadcastReceiver {

  final NetworkMonitor monitor;


  ConnectivityReceiver(NetworkMonitor monitor) {
    this.monitor = monitor;
  }

  @Override
  public final void onReceive(final Context context, final Intent intent) {
    String action = intent.getAction().trim();
    DebugLog.log("NetWork", "NetworkChangeReceiver receive action " + action);
    if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
      // The extra defaults to false, so a broadcast without it counts as connected.
      NetworkMonitor.connected = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
      if (this.monitor.listener != null) {
        this.monitor.listener.onConnectivityChanged(NetworkMonitor.connected);
      }
    }
  }

}
