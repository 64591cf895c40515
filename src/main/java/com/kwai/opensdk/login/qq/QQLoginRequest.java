/*
 * Adapts QQ login to the ILoginRequest contract: appInstalled looks up the QQ package and checks
 * its version, and execute hands the login to QQSSOActivity.start and returns its result.
 * appInstalled records a reason in msg on each failure path and logs it once at the end, so it
 * returns true only when the version check passes.
 */
package com.kwai.opensdk.login.qq;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.kwai.opensdk.platform.ILoginRequest;
import com.kwai.opensdk.platform.ILoginResponse;

/**
 * QQ登录请求
 */

public class QQLoginRequest implements ILoginRequest {


    @Override
    public boolean appInstalled(Context context) {
        // Only a parsed version of 4.1 or later sets this to true; every other path leaves it
        // false and records a reason in msg.
        boolean installed = false;
        String msg = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = null;
            try {
                // Flag 0 asks for no extra package details; only versionName is read below.
                info = pm.getPackageInfo("com.tencent.mobileqq",
                        0);
            } catch (PackageManager.NameNotFoundException e) {
                msg = "package get error";
                e.printStackTrace();
            }

            if (info != null) {
                String ver = info.versionName;
                try {
                    // QQ 4.1 or later is required
                    String[] versionParts = ver.split("\\.");
                    // Compares the major part, then the minor part. "4.0.9" gives false, while
                    // "4.1" and "5.0" give true. A bare "4" throws on versionParts[1] and ends in the
                    // parse-error branch; a bare "5" short-circuits to true.
                    installed = Integer.parseInt(versionParts[0]) > 4
                            || (Integer.parseInt(versionParts[0]) == 4 && Integer
                            .parseInt(versionParts[1]) >= 1);
                    if (!installed) {
                        msg = "version not support " + ver;
                    }
                } catch (Exception e) {
                    msg = "version parse error " + ver;
                    e.printStackTrace();
                }
            } else {
                msg = "package not found";
            }
        } catch (Throwable throwable) {
            // Catching Throwable turns any error the inner catches do not handle, such as a
            // failure in getPackageManager, into a false result with its stack trace logged.
            msg = "unknown " + Log.getStackTraceString(throwable);
            throwable.printStackTrace();
        }

        Log.d("QQ_check", msg);

        return installed;
    }

    @Override
    public boolean execute(Activity activity, String scope, ILoginResponse response) {
        try {
            // Any exception from starting the activity is swallowed, and the caller gets false
            // instead.
            return QQSSOActivity.start(activity, scope, response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


}
