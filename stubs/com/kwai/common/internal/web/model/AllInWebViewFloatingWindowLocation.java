/*
 * Stand-in for the channel SDK's floating web window position (com.kwai.common.internal.web.model).
 */
package com.kwai.common.internal.web.model;

public class AllInWebViewFloatingWindowLocation {
    public final int x;
    public final int y;

    public AllInWebViewFloatingWindowLocation(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
