/*
 * Stand-in for the AdWhirl ad SDK (not available): holds the app's ad-config fetcher. It only
 * stores it; nothing here calls the fetcher.
 */
package com.adwhirl;

public final class h {
    private static i fetcher;

    public static i a() {
        return fetcher;
    }

    public static void a(i newFetcher) {
        fetcher = newFetcher;
    }
}
