/*
 * Stand-in for the Google AdMob SDK (not available): an ad request.
 */
package com.google.ads;

public class AdRequest {
}
