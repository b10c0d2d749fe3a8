/*
 * Stand-in for the missing key source of the vendored exmobwin ad SDK: a fixed key, the same on
 * every call, built from NetworkMonitor's public seeds. It is not the SDK's key and decodes nothing
 * of the SDK's.
 */
package com.tencent.exmobwin.core;

import com.tencent.exmobwin.net.NetworkMonitor;

public final class KeyProvider {
    public static int[] getKey() {
        return new int[] { NetworkMonitor.getSeedA(), NetworkMonitor.getSeedB(), 0x01234567, 0x089abcde };
    }
}
