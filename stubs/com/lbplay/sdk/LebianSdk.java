/*
 * Stand-in for the update SDK (com.lbplay.sdk.LebianSdk). No update server exists here: a query
 * made after the privacy check finds no update; one made before it is refused.
 */
package com.lbplay.sdk;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class LebianSdk {
    private static boolean sPrivacyChecked;

    public static void setPrivacyChecked(Application application, Context context) {
        sPrivacyChecked = true;
    }

    public static void queryUpdate(Context context, Object listener, Object extra) {
        Log.i("LebianSdk", sPrivacyChecked ? "queryUpdate: no update" : "queryUpdate refused: privacy not checked");
    }
}
