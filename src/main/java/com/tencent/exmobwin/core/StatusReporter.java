/*
 * Runnable that reads through LogUtil with the host's context and writes the result back under the
 * "MobWIN" name.
 */
package com.tencent.exmobwin.core;

import com.tencent.exmobwin.util.LogUtil;

final class StatusReporter implements Runnable {

  final SdkHost host;


  StatusReporter(SdkHost host) {
    this.host = host;
  }

  @Override
  public final void run() {
    LogUtil.write(host.context, "MobWIN", LogUtil.read(host.context));
  }

}
