/*
 * Stand-in for the QQ SDK (com.tencent.tauth.Tencent), which is not served. One instance an app id
 * keeps the session that the last login gave. login starts the QQ app for a result (the device's QQ
 * app, package com.tencent.mobileqq, answers it; see host.QQApp); handleResultData reads that
 * result into the listener and keeps the session (its token and openid).
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Tencent {
    public static final int REQUEST_LOGIN = 11101;
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String ACTION_LOGIN = "com.tencent.mobileqq.action.LOGIN";
    private static final Map<String, Tencent> INSTANCES = new HashMap<>();
    private final String appId;
    private String accessToken;
    private String openId;
    private long expiresAt;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static synchronized Tencent createInstance(String appId, Context context) {
        Tencent tencent = INSTANCES.get(appId);
        if (tencent == null) {
            tencent = new Tencent(appId);
            INSTANCES.put(appId, tencent);
        }
        return tencent;
    }

    public boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isSessionValid() {
        return accessToken != null && System.currentTimeMillis() < expiresAt;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public void logout(Context context) {
        accessToken = null;
        openId = null;
        expiresAt = 0;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        activity.startActivityForResult(new Intent(ACTION_LOGIN).setPackage(QQ_PACKAGE)
                .putExtra("appid", appId).putExtra("scope", scope), REQUEST_LOGIN);
        return 0;
    }

    /** The QQ app's answer: no data when the user left it, else its JSON under "key_response". */
    public static boolean handleResultData(Intent data, IUiListener listener) {
        if (data == null || data.getStringExtra("key_response") == null) {
            listener.onCancel();
            return true;
        }
        try {
            JSONObject json = new JSONObject(data.getStringExtra("key_response"));
            if (json.optInt("ret") != 0) {
                listener.onError(new UiError(json.optInt("ret"), json.optString("msg")));
                return true;
            }
            Tencent tencent = createInstance(data.getStringExtra("appid"), null);
            tencent.accessToken = json.optString("access_token");
            tencent.openId = json.optString("openid");
            tencent.expiresAt = System.currentTimeMillis() + json.optLong("expires_in") * 1000;
            listener.onComplete(json);
        } catch (Exception e) {
            listener.onError(new UiError(-4, String.valueOf(e.getMessage())));
        }
        return true;
    }
}
