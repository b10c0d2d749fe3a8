/*
 * Stand-in for the AdWhirl ad SDK (not available): the interface of an ad-config fetcher. The SDK's
 * config thread would call a() and read the returned configuration text.
 */
package com.adwhirl;

public interface i {
    String a();
}
