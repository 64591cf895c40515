/*
 * Stand-in for the ad SDK's app helpers (com.kwai.allin.ad.base.AppUtil): saveSP keeps a value in
 * the ad SDK's shared preferences.
 */
package com.kwai.allin.ad.base;

import android.content.Context;

public class AppUtil {
    private static final String SP_NAME = "allin_ad";

    public static void saveSP(Context context, String key, String value) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
