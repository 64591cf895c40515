/*
 * Stand-in for the channel SDK's event reporting (com.kwai.common.internal.report.model.Report):
 * there is no report server here, so each event is logged.
 */
package com.kwai.common.internal.report.model;

import android.util.Log;

import java.util.Map;

public class Report {
    public static void report(String name, Map<String, String> data) {
        Log.i("Report", name + " " + data);
    }
}
