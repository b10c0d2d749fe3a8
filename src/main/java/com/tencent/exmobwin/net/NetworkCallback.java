/*
 * Receives either a request's HTTP response or an int error code.
 */
package com.tencent.exmobwin.net;

import org.apache.http.HttpResponse;

public interface NetworkCallback {

  void onResponse(HttpResponse response, NetworkRequest req);

  void onError(int what, NetworkRequest req);

}
