/*
 * Stand-in for the channel SDK's activity listener base (com.kwai.common.ActivityLifeCycleListenerImpl):
 * a subclass overrides the events it needs; KwaiGameSDK delivers them.
 */
package com.kwai.common;

import android.app.Activity;
import android.content.res.Configuration;

public class ActivityLifeCycleListenerImpl {
    public void onResume(Activity activity) {
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }
}
