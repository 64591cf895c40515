/*
 * Stand-in for the ad SDK's log (com.kwai.allin.ad.base.Log): writes to the Android log. A Report
 * set by GAdApi.setReport is kept for the ad SDK's reports, which are not sent here.
 */
package com.kwai.allin.ad.base;

public class Log {
    private static Report sReport;

    public interface Report {
    }

    public static void setReport(Report report) {
        sReport = report;
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
