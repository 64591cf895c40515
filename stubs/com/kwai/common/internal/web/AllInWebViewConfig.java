/*
 * Stand-in for the channel SDK's web view settings (com.kwai.common.internal.web).
 */
package com.kwai.common.internal.web;

import com.kwai.common.internal.web.model.AllInWebViewFloatingWindowLocation;
import com.kwai.common.internal.web.model.AllInWebViewFloatingWindowSize;
import com.kwai.common.internal.web.model.AllInWebViewOrientation;
import com.kwai.common.internal.web.model.AllInWebViewWindowStyle;

public class AllInWebViewConfig {
    AllInWebViewWindowStyle windowStyle = AllInWebViewWindowStyle.FullScreen;
    AllInWebViewOrientation orientation = AllInWebViewOrientation.AUTO;
    AllInWebViewFloatingWindowLocation location;
    AllInWebViewFloatingWindowSize size;
    int shareValue;
    boolean hideProgressBar;
    boolean hideToolBar;

    public void setWindowStyle(AllInWebViewWindowStyle windowStyle) { this.windowStyle = windowStyle; }
    public void setOrientation(AllInWebViewOrientation orientation) { this.orientation = orientation; }
    public void setShareValue(int shareValue) { this.shareValue = shareValue; }
    public void setHideProgressBar(boolean hideProgressBar) { this.hideProgressBar = hideProgressBar; }
    public void setHideToolBar(boolean hideToolBar) { this.hideToolBar = hideToolBar; }
    public void setFloatWindowTopLeftCornerPoint(AllInWebViewFloatingWindowLocation location) { this.location = location; }
    public void setFloatingWindowSize(AllInWebViewFloatingWindowSize size) { this.size = size; }
}
