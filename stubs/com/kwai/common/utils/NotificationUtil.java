/*
 * Stand-in for the channel SDK's notification check (com.kwai.common.utils): asks Android whether
 * the app may post notifications.
 */
package com.kwai.common.utils;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;

public class NotificationUtil {
    public static boolean isNotificationEnable(Activity activity) {
        return ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).areNotificationsEnabled();
    }
}
