/*
 * Stand-in for the channel SDK's floating web window size (com.kwai.common.internal.web.model).
 */
package com.kwai.common.internal.web.model;

public class AllInWebViewFloatingWindowSize {
    public final int width;
    public final int height;

    public AllInWebViewFloatingWindowSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
