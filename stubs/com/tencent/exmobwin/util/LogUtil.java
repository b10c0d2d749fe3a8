/*
 * Stand-in for the missing log store of the vendored exmobwin ad SDK: read gives an empty log,
 * write goes to android.util.Log.
 */
package com.tencent.exmobwin.util;

import android.content.Context;
import android.util.Log;

public final class LogUtil {
    public static String read(Context context) {
        return "";
    }

    public static void write(Context context, String tag, String text) {
        Log.i(tag, text);
    }
}
