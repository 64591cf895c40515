/*
 * Stand-in for the channel SDK's activity listener registry (com.kwai.common.KwaiGameSDK): the
 * registered listeners hear each activity's resume (from AppForegroundStatusTracker) and
 * configuration change (from AllInSDKClient.onConfigurationChanged).
 */
package com.kwai.common;

import android.app.Activity;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.List;

public class KwaiGameSDK {
    private static final List<ActivityLifeCycleListenerImpl> sListeners = new ArrayList<>();

    public static void addActivityLifeCycleListener(ActivityLifeCycleListenerImpl listener) {
        sListeners.add(listener);
    }

    public static void removeActivityLifeCycleListener(ActivityLifeCycleListenerImpl listener) {
        sListeners.remove(listener);
    }

    static void onResume(Activity activity) {
        for (ActivityLifeCycleListenerImpl listener : new ArrayList<>(sListeners)) {
            listener.onResume(activity);
        }
    }

    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
        for (ActivityLifeCycleListenerImpl listener : new ArrayList<>(sListeners)) {
            listener.onConfigurationChanged(activity, newConfig);
        }
    }
}
