/*
 * Tracks connectivity for the SDK: register hooks a ConnectivityReceiver into the context, which
 * updates the static connected flag and forwards changes to the listener set by setListener.
 * getNetworkType classifies the active network and records its APN name in the static apnName as a
 * side effect. unregister removes the receiver and clears the context, listener and connected
 * flag, so isNetworkAvailable must be called before it.
 */
package com.tencent.exmobwin.net;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.tencent.exmobwin.core.DebugLog;

/**
 * 网络变化监听类
 */
public final class NetworkMonitor {
	
	private static int seedA = -2120859926;
	private static int seedB = 1165995080;

	/**
	 * Shared by all instances and written by ConnectivityReceiver; false until the first
	 * connectivity broadcast arrives.
	 */
	public static boolean connected = false;

	/**
	 * Lower-cased extra info of the last non-Wi-Fi network seen by getNetworkType; stays empty
	 * until then.
	 */
	public static String apnName = "";

	private Context context = null;
	private ConnectivityReceiver receiver = null;
	/**
	 * Package-visible so ConnectivityReceiver can read it; may be null, which the receiver checks.
	 */
	NetworkListener listener = null;

	/**
	 * 注册标志
	 */
	private boolean registered = false;

	/**
	 * 构造函数
	 */
	public NetworkMonitor(Context context) {
		this.context = context;
	}

	public static int getSeedA() {
		return seedA;
	}

	public static int getSeedB() {
		return seedB;
	}

	/**
	 * 设置监听者
	 */
	public final void setListener(NetworkListener listener) {
		this.listener = listener;
	}

	/**
	 * 开启
	 */
	public final void register() {
		if (!this.registered) {
			DebugLog.log("NetWork", "register receiver " + ConnectivityManager.CONNECTIVITY_ACTION);
			try {
				IntentFilter filter = new IntentFilter();
				filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
				filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
				this.receiver = new ConnectivityReceiver(this);
				this.context.registerReceiver(this.receiver, filter);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Set even when registration threw, so a failed attempt is not retried by a later
			// call.
			this.registered = true;
		}
	}

	/**
	 * 得到网络信息
	 * 
	 * @return 网络类型 0 未知, 1 WiFi, 2 2G, 3 3G
	 */
	public static int getNetworkType(Context context) {
		int retval = 0;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

		if (activeNetwork != null) {
			if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
				retval = 1;
			} else {
				// If the mobile network reports no extra info, the type stays 0 and apnName is
				// left unchanged.
				String extra = activeNetwork.getExtraInfo();
				if (extra != null) {
					apnName = extra.toLowerCase();
					TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
					if (tm != null) {
						// For example HSPA gives 3 and EDGE gives 2; codes not listed here, such
						// as LTE, fall through to 0.
						switch (tm.getNetworkType()) {
						case TelephonyManager.NETWORK_TYPE_GPRS:// 2G
						case TelephonyManager.NETWORK_TYPE_EDGE:
						case TelephonyManager.NETWORK_TYPE_CDMA:
							retval = 2;
							break;
						case TelephonyManager.NETWORK_TYPE_UMTS:// 3G
						case TelephonyManager.NETWORK_TYPE_EVDO_0:
						case TelephonyManager.NETWORK_TYPE_EVDO_A:
						case TelephonyManager.NETWORK_TYPE_1xRTT:
						case TelephonyManager.NETWORK_TYPE_HSDPA:
						case TelephonyManager.NETWORK_TYPE_HSUPA:
						case TelephonyManager.NETWORK_TYPE_HSPA:
							retval = 3;
							break;
						case TelephonyManager.NETWORK_TYPE_UNKNOWN:
						default:
							retval = 0;
							break;
						}
					}
				}
			}
		}
		return retval;
	}
	
	/**
	 * 检测网络是否可用
	 */
	public final boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netinfo = cm.getActiveNetworkInfo();
		if (netinfo == null) {
			return false;
		}
		return netinfo.isAvailable();
	}

	/**
	 * 停止接收
	 */
	public final void unregister() {
		if (this.registered) {
			try {
				this.context.unregisterReceiver(this.receiver);
				this.receiver = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
			this.registered = false;
			DebugLog.log("NetWork", "unregister receiver " + ConnectivityManager.CONNECTIVITY_ACTION);
		}
		// These resets run even if the receiver was never registered, so unregister also clears a
		// monitor that was only constructed.
		connected = false;
		this.context = null;
		this.receiver = null;
		this.listener = null;
	}

}
