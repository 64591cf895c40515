/*
 * Writes debug and error messages to the Android log under one tag, and turns exceptions into
 * error events that go to LogReporter. logError simply forwards to reportError.
 */
package com.kuaishou.game.security.base.log;

import android.content.Context;
import android.util.Log;

import com.kuaishou.game.security.base.AppConstants;
import com.kuaishou.game.security.bean.EventBean;
import com.kuaishou.game.security.bean.IdentityBean;
import com.kuaishou.game.security.net.LogReporter;

public class Logger {
    private static final String TAG = "KGameShield";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void logError(IdentityBean bean, Context context, Exception e) {
        reportError(bean, context, e);
    }

    /**
     * 打印错误并作为error事件上报，bean可为空
     */
    public static void reportError(IdentityBean bean, Context context, Exception e) {
        Log.e(TAG, "error", e);
        EventBean event = new EventBean();
        event.setEventType(AppConstants.errorID);
        // Without a bean the event is sent with no kpn or user id.
        if (bean != null) {
            event.setKpn(bean.getKpn());
            event.setUserId(bean.getUserId());
        }
        // The full stack trace text is carried in the trackId field rather than in a dedicated
        // error field.
        event.setTrackId(Log.getStackTraceString(e));
        LogReporter.reportLog(context, event);
    }
}
