/*
 * Stand-in for the ad SDK's activity tracking (com.kwai.allin.ad.AdActivityManager). ADApi.onAppCreate
 * attaches it to the application; it counts the application's started activities and tells its
 * listeners that the app went to the background when the last one stops, and to the foreground when
 * one starts again.
 */
package com.kwai.allin.ad;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdActivityManager implements Application.ActivityLifecycleCallbacks {
    private static final AdActivityManager sInstance = new AdActivityManager();
    private final List<DefaultActivityLifeListener> listeners = new CopyOnWriteArrayList<>();
    private Application app;
    private int started;
    private boolean background;

    public static AdActivityManager getInstance() {
        return sInstance;
    }

    void attach(Application app) {
        if (app != this.app) {
            this.app = app;
            started = 0;
            background = false;
            app.registerActivityLifecycleCallbacks(this);
        }
    }

    public void addActivityLifeListener(DefaultActivityLifeListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
        if (background) {
            background = false;
            for (DefaultActivityLifeListener listener : listeners) {
                listener.onForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (started > 0 && --started == 0) {
            background = true;
            for (DefaultActivityLifeListener listener : listeners) {
                listener.onBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
