/*
 * Checked exception adding nothing beyond what Exception provides.
 */
package com.tencent.exmobwin.net;

public final class NetworkException extends Exception {

}
