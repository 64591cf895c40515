/*
 * Stand-in for the channel SDK's foreground tracker (com.kwai.common.AppForegroundStatusTracker):
 * registered on the application by AllInSDKClient.onAppCreate, it knows the resumed activity and
 * tells KwaiGameSDK's listeners of each resume.
 */
package com.kwai.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class AppForegroundStatusTracker implements Application.ActivityLifecycleCallbacks {
    private static final AppForegroundStatusTracker INSTANCE = new AppForegroundStatusTracker();
    private Activity current;

    public static AppForegroundStatusTracker getInstance() {
        return INSTANCE;
    }

    public Activity getCurrentForegroundActivity() {
        return current;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        current = activity;
        KwaiGameSDK.onResume(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (current == activity) {
            current = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
