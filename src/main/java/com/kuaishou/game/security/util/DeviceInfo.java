package com.kuaishou.game.security.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import com.kuaishou.game.security.KGameShield;
import com.kuaishou.game.security.base.log.Logger;
import com.kuaishou.game.security.core.colloctor.CollectorFacade;
import com.kuaishou.game.security.model.SecurityModels;

import java.util.Objects;
import java.util.UUID;

import org.json.JSONObject;

public class DeviceInfo {

    public static final String EMPTY_VALUE = "";

    private static String deviceUuid = EMPTY_VALUE;

    private static final String PLACEHOLDER_KEY = "";

    private static SharedPreferences prefs;

    private static SharedPreferences.Editor prefsEditor;

    public static String collectData() {
        CollectorFacade cc =new CollectorFacade();
        cc.start(KGameShield.getInstance().getContext(), Objects.requireNonNull(KGameShield.getInstance()).getExtraMap());
        Logger.log("data: "+cc.toJson());
        return cc.toJson();
    }


    public static String getAndroidId(Context context) {
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(androidId)) {
                androidId = EMPTY_VALUE;
            }
        } catch (Throwable e) {
            androidId = EMPTY_VALUE;
        }
        return androidId;
    }

    public static String getNullValue() {
        return null;
    }

    public static String getVersionCode(Context context) {
        String versionCode = "";
        try {
            versionCode = "" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
        }
        return versionCode;
    }

    public static String getCachedData() {
        return  readCachedData();
    }

    public static String readCachedData() {
        try {
            if (prefs == null) {
                prefs = KGameShield.getInstance().getContext().getSharedPreferences(EMPTY_VALUE, Context.MODE_PRIVATE);
                prefsEditor = prefs.edit();
            }
            String data = prefs.getString(EMPTY_VALUE, EMPTY_VALUE);
            if (!TextUtils.isEmpty(data)) {
                byte[] dData = ByteCipherUtil.decrypt(Base64.decode(data, Base64.DEFAULT),EMPTY_VALUE.getBytes());
                String plain = new String(dData);
                if (!TextUtils.isEmpty(plain)) {
                    JSONObject obj = new JSONObject(plain);
                    return obj.getString("cache_e");
                }
            }
        } catch (Throwable e) {

        }
        return EMPTY_VALUE;
    }


    public static String buildReport(Context context) {
        SecurityModels.ValueHolder extra = ConfigManager.getConfig().getConfigResponse();
        if (extra == null) {
            return EMPTY_VALUE;
        }
        if (extra.getValue() != 1) {
            return EMPTY_VALUE;
        }
        com.kuaishou.game.security.model.DeviceInfo deviceInfo = new com.kuaishou.game.security.model.DeviceInfo();
        deviceInfo.setImei(getHashedValueD(context));
        deviceInfo.setOaid(getOaid());
        deviceInfo.setAndroidId(getAndroidId(context));
        deviceInfo.setMac(getHashedValueE(context));
        return deviceInfo.toBase64();
    }

    public static String getHashedValueD(Context context) {
        return DeviceInfo2.getDeviceImei(context);
    }

    private static String getOaid() {
        String oaid = EMPTY_VALUE;
        Logger.log("oaid: "+oaid);
        return oaid;
    }

    public static String getHashedValueE(Context context) {
        return DeviceInfo2.getMacAddress2(context);
    }

    public static String getOrCreateUuid() {
        if (TextUtils.isEmpty(deviceUuid)) {
            deviceUuid = UUID.randomUUID().toString();
        }
        return deviceUuid;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
