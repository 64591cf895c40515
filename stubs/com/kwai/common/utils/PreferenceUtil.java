/*
 * Stand-in for the channel SDK's preferences (com.kwai.common.utils.PreferenceUtil): the refresh
 * tokens of signed-in games, a game id and login type each, in the app's shared preferences.
 */
package com.kwai.common.utils;

import android.content.Context;

public class PreferenceUtil {
    private static final String NAME = "kwai_refresh_token";

    public static String getRefreshToken(Context context, String gameId, String type) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(gameId + "_" + type, "");
    }

    public static void setRefreshToken(Context context, String gameId, String type, String refreshToken) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(gameId + "_" + type, refreshToken).apply();
    }
}
