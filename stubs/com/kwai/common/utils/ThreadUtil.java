/*
 * Stand-in for the channel SDK's thread helper (com.kwai.common.utils.ThreadUtil): runs work on the
 * main thread, now or after a delay.
 */
package com.kwai.common.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtil {
    private static final Handler UI = new Handler(Looper.getMainLooper());

    public static void executeUI(Runnable runnable) {
        UI.post(runnable);
    }

    public static void executeUIDelay(Runnable runnable, long delayMs) {
        UI.postDelayed(runnable, delayMs);
    }
}
