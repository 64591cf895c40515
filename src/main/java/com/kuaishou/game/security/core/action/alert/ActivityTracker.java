/*
 * Keeps one shared instance whose callbacks, once the caller registers them with the Application,
 * set topActivity on create and on resume, and clear it when that same activity is destroyed.
 * getTopActivity uses the field first and only scans the framework's activity records by
 * reflection when it is null. Pause and stop leave the field unchanged.
 */
package com.kuaishou.game.security.core.action.alert;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * 记录当前位于前台的Activity，风险提示弹窗在其上显示。回调注册前已在前台的Activity从ActivityThread取得
 */
public class ActivityTracker {
    private static final ActivityTracker instance = new ActivityTracker();
    private Activity topActivity;

    private final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            topActivity = activity;
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            topActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Clears only when the destroyed activity is the tracked one, so destroying a
            // background activity keeps the current value.
            if (topActivity == activity) {
                topActivity = null;
            }
        }
    };

    public static ActivityTracker getInstance() {
        return instance;
    }

    public Application.ActivityLifecycleCallbacks getLifecycleCallbacks() {
        return callbacks;
    }

    public Activity getTopActivity() {
        // Example: before any callback fires the field is null and the reflective scan runs; after
        // a resume this returns that activity directly.
        return topActivity != null ? topActivity : findResumedActivity();
    }

    @SuppressLint("PrivateApi")
    private static Activity findResumedActivity() {
        try {
            Class<?> clazz = Class.forName("android.app.ActivityThread");
            // currentActivityThread is static, so it is invoked with a null receiver.
            Object activityThread = clazz.getMethod("currentActivityThread").invoke(null);
            Field mActivities = clazz.getDeclaredField("mActivities");
            mActivities.setAccessible(true);
            // Returns the first record whose paused flag is false; if several qualify, the map's
            // iteration order decides which one.
            for (Object record : ((Map<?, ?>) mActivities.get(activityThread)).values()) {
                Field paused = record.getClass().getDeclaredField("paused");
                paused.setAccessible(true);
                if (!paused.getBoolean(record)) {
                    Field activity = record.getClass().getDeclaredField("activity");
                    activity.setAccessible(true);
                    return (Activity) activity.get(record);
                }
            }
        } catch (Exception ignored) {
        }
        // Reached on any reflection failure, an empty map, or when every record is paused.
        return null;
    }
}
