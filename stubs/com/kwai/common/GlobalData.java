/*
 * Stand-in for the channel SDK's global state (com.kwai.common.GlobalData): the application
 * context, and the SDK's properties, which this stand-in reads from the app's manifest meta-data.
 */
package com.kwai.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class GlobalData {
    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return sContext;
    }

    public static String getPropertieByKey(String key, String defaultValue) {
        Bundle metaData = null;
        try {
            metaData = sContext.getPackageManager().getApplicationInfo(sContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return metaData != null && metaData.get(key) != null ? String.valueOf(metaData.get(key)) : defaultValue;
    }

    public static String getPublishAppMarket() {
        return getPropertieByKey("publish_app_market", "");
    }
}
