/*
 * Stand-in for the missing debug logger of the vendored exmobwin ad SDK: writes to android.util.Log.
 */
package com.tencent.exmobwin.core;

import android.util.Log;

public final class DebugLog {
    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
