/*
 * Thread that runs one NetworkRequest's execute; the index given with it is kept as a field.
 */
package com.tencent.exmobwin.net;

final class RequestThread extends Thread {

  private final NetworkRequest req;
  private final int index;


  RequestThread(NetworkRequest req, int index) {
    this.req = req;
    this.index = index;
  }

  @Override
  public final void run() {
    this.req.execute();
  }

}
