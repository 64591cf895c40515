/*
 * Stand-in for the channel SDK's login statistics (com.kwai.common.internal.report.Statics): there
 * is no report server here, so each event is logged.
 */
package com.kwai.common.internal.report;

import android.util.Log;

import java.util.Map;

public class Statics {
    public static void logLoginShowOrClick(String name, Map<String, String> data) {
        Log.i("Statics", name + " " + data);
    }
}
