/*
 * Stand-in for the device-fingerprint SDK's entry point (com.kuaishou.dfp.KDfp). Its assist
 * process is never started here, so no process is that assist process.
 */
package com.kuaishou.dfp;

import android.content.Context;

public class KDfp {
    public static boolean isDfpAssistProcess(Context context) {
        return false;
    }
}
