/*
 * Stand-in for the channel SDK's log (com.kwai.common.internal.log.Flog): the Android log.
 */
package com.kwai.common.internal.log;

import android.util.Log;

public class Flog {
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
