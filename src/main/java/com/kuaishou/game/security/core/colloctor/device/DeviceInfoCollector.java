/*
 * Gathers build properties, device and SIM identifiers, the app's signing-certificate hash, its
 * code path, the boot instant and the HTTP user agent into one nested map. That map is stored
 * under b4. The phone identifiers are read only when the reflective permission check reports the
 * permission as granted; otherwise they are stored as the string "null".
 */
package com.kuaishou.game.security.core.colloctor.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.kuaishou.game.security.core.colloctor.CollectResult;
import com.kuaishou.game.security.core.colloctor.Collector;
import com.kuaishou.game.security.core.colloctor.PermissionUtil;
import com.kuaishou.game.security.util.HashUtil;
import com.kwai.baseapi.util.IDUtil;

import java.util.HashMap;

public class DeviceInfoCollector implements Collector {
    /**
     * COLLECTOR_KEY is the top-level key in the result. The c-prefixed keys label entries inside
     * the nested map only, so they do not clash with the same names used in other collectors'
     * maps.
     */
    public static final String COLLECTOR_KEY = "b4";
    public static final String MODEL_KEY = "c1";
    public static final String MANUFACTURER_KEY = "c2";
    public static final String BRAND_KEY = "c3";
    public static final String BOARD_KEY = "c4";
    public static final String DEVICE_ID_KEY = "c5";
    public static final String ANDROID_ID_KEY = "c6";
    public static final String SERIAL_KEY = "c7";
    public static final String IMEI_KEY = "c8";
    public static final String IMSI_KEY = "c9";
    public static final String ABI_KEY = "c10";
    public static final String SIGNATURE_KEY = "c11";
    public static final String DEVICE_CODE_KEY = "c12";
    public static final String FINGERPRINT_KEY = "c13";
    public static final String PACKAGE_PATH_KEY = "c14";
    public static final String UPTIME_KEY = "c15";
    public static final String USER_AGENT_KEY = "c16";

    @SuppressLint("HardwareIds")
    @Override
    public int collect(Context context, CollectResult result) {
        HashMap<String, Object> info = new HashMap<>();

        info.put(MODEL_KEY, Build.MODEL);
        info.put(MANUFACTURER_KEY, Build.MANUFACTURER);
        info.put(BRAND_KEY, Build.BRAND);
        info.put(BOARD_KEY, Build.BOARD);

        info.put(DEVICE_ID_KEY, IDUtil.getDeviceId(context));

        info.put(ANDROID_ID_KEY, Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID));

        info.put(SERIAL_KEY, Build.SERIAL);

        // Any result other than PERMISSION_GRANTED, including -1 on lookup failure, records the
        // literal string "null" for both c8 and c9, as does a platform that keeps them from the
        // app (Android 10 and later, for all but privileged apps).
        if (PermissionUtil.checkPermission(context, "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            try {
                // A SecurityException can still be thrown here even after the check above passes.
                // Catching it records "null" for both values instead of failing the whole
                // collector.
                info.put(IMEI_KEY, tm.getDeviceId());
                info.put(IMSI_KEY, tm.getSubscriberId());
            } catch (SecurityException e) {
                info.put(IMEI_KEY, "null");
                info.put(IMSI_KEY, "null");
            }
        } else {
            info.put(IMEI_KEY, "null");
            info.put(IMSI_KEY, "null");
        }

        // Appending a char to a String gives text such as "arm64-v8a,armeabi". If the second ABI
        // is empty, the value ends with a trailing comma.
        info.put(ABI_KEY, Build.CPU_ABI + ',' + Build.CPU_ABI2);

        info.put(SIGNATURE_KEY, getSignature(context));

        info.put(DEVICE_CODE_KEY, Build.DEVICE);

        info.put(FINGERPRINT_KEY, Build.FINGERPRINT);

        info.put(PACKAGE_PATH_KEY, context.getPackageCodePath());

        // boot time
        info.put(UPTIME_KEY, System.currentTimeMillis() - SystemClock.elapsedRealtime());

        // The property may be absent. HashMap accepts the resulting null, and it is stored as is.
        info.put(USER_AGENT_KEY, System.getProperty("http.agent"));

        result.putObject(COLLECTOR_KEY, info);

        return 1;
    }

    @Override
    public String getKey() {
        return COLLECTOR_KEY;
    }


    /**
     * Only the first signature is hashed. Only
     * NameNotFoundException yields "null"; other exceptions propagate to CollectorRegistry.
     */
    public String getSignature(Context context) {
        try {
            // Only the signatures array is requested. If that array is empty, sigs[0] throws an
            // exception that is not caught here.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            Signature[] sigs = packageInfo.signatures;
            return HashUtil.hashBytes(sigs[0].toByteArray());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return "null";
    }


}
