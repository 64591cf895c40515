/*
 * Stand-in for the device-fingerprint SDK's exception logger (com.kuaishou.dfp.utils.ExceptionLogger):
 * it writes the throwable to the Android log.
 */
package com.kuaishou.dfp.utils;

import android.util.Log;

public class ExceptionLogger {
    public static void log(Throwable throwable) {
        Log.w("KDfp", throwable);
    }
}
