/*
 * Stand-in for the missing host object of the vendored exmobwin ad SDK: only the context that
 * StatusReporter reads.
 */
package com.tencent.exmobwin.core;

import android.content.Context;

public class SdkHost {
    Context context;
}
