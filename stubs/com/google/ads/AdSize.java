/*
 * Stand-in for the Google AdMob SDK (not available): ad sizes.
 */
package com.google.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize();
}
