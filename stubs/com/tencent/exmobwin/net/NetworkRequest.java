/*
 * Stand-in for the missing request type of the vendored exmobwin ad SDK: a request that
 * RequestThread executes.
 */
package com.tencent.exmobwin.net;

public interface NetworkRequest {
    void execute();
}
