/*
 * Stand-in for the channel SDK's event reporting (com.kwai.common.internal.report.SDKReport):
 * there is no report server here, so each event is logged.
 */
package com.kwai.common.internal.report;

import android.util.Log;

import java.util.Map;

public class SDKReport {
    public static void report(String name, Map<String, ?> data) {
        Log.i("SDKReport", name + " " + data);
    }
}
