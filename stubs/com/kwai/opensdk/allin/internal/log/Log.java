/*
 * Stand-in for the channel SDK's open-SDK log (com.kwai.opensdk.allin.internal.log.Log): the
 * Android log.
 */
package com.kwai.opensdk.allin.internal.log;

public class Log {
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }
}
