/*
 * Stand-in for the channel SDK's foreground tracker (com.kwai.common.AppForegroundStatusTracker):
 * registered on the application by AllInSDKClient.onAppCreate, it knows the resumed activity and
 * tells KwaiGameSDK's listeners of each resume. As the ad SDK's foreground proxy, which
 * AllInSDKClient.init hands to AdAllInProxyManager, it tells the ad SDK's listeners that the app
 * went to the background when an activity stops with none resumed, and back at the next resume.
 */
package com.kwai.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.kwai.allin.ad.AdAllInProxyManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppForegroundStatusTracker implements Application.ActivityLifecycleCallbacks, AdAllInProxyManager.ForeAndBackProxy {
    private static final AppForegroundStatusTracker INSTANCE = new AppForegroundStatusTracker();
    private final List<AdAllInProxyManager.ForeAndBackListener> foreAndBackListeners = new CopyOnWriteArrayList<>();
    private Activity current;
    private boolean background;

    public static AppForegroundStatusTracker getInstance() {
        return INSTANCE;
    }

    public Activity getCurrentForegroundActivity() {
        return current;
    }

    @Override
    public void setForeAndBackListener(AdAllInProxyManager.ForeAndBackListener listener) {
        foreAndBackListeners.add(listener);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        current = activity;
        if (background) {
            background = false;
            for (AdAllInProxyManager.ForeAndBackListener listener : foreAndBackListeners) {
                listener.foreground();
            }
        }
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
        if (current == null && !background) {
            background = true;
            for (AdAllInProxyManager.ForeAndBackListener listener : foreAndBackListeners) {
                listener.background();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
