/*
 * Stand-in for the AdWhirl ad SDK (not available): the event handler of an ad layout. It does
 * nothing.
 */
package com.adwhirl.eventadapter;

import com.adwhirl.AdWhirlLayout;

public class GmAdWhirlEventHandler {
    public GmAdWhirlEventHandler(AdWhirlLayout layout, Object listener) {
    }
}
