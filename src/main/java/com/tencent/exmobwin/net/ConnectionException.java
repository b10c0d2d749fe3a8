/*
 * Checked exception carrying nothing beyond what Exception itself provides.
 */
package com.tencent.exmobwin.net;

public final class ConnectionException extends Exception {

}
