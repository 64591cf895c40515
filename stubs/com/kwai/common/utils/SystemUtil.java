/*
 * Stand-in for the channel SDK's window helper (com.kwai.common.utils.SystemUtil): the activity's
 * full-screen flag and the system's status bar height.
 */
package com.kwai.common.utils;

import android.app.Activity;
import android.view.WindowManager;

public class SystemUtil {
    public static boolean isFullScreen(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : activity.getResources().getDimensionPixelSize(id);
    }
}
