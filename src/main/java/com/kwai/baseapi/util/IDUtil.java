/*
 * Provides a device id that stays fixed once stored, plus storage for a gaid value, all kept in
 * the private "all_in_sdk" preferences. getDeviceId tries the stored id, then the system Android
 * id, then a randomly generated id. It stores the first non-empty one it gets, so later calls are
 * answered from preferences.
 */
package com.kwai.baseapi.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Pattern;

public class IDUtil {
    private static final Pattern ANDROID_ID_PATTERN = Pattern.compile("^[0-9a-fA-F]{16}$");

    private static final String ID_SP_NAME = "all_in_sdk";

    private static final String KEY_DEVICE_ID = "DeviceId";

    private static final String KEY_GAID = "gaid";

    private static final String SOFT_DID_FORMAT = "ANDROID_%1$s_%2$s";

    /**
     * The first non-empty source wins. For example, an Android id of 16 hex digits becomes
     * "ANDROID_" plus those digits, and later calls return it from preferences without reading
     * settings again.
     */
    public static String getDeviceId(Context context) {
        String did = getSPValue(context, KEY_DEVICE_ID);
        if (!TextUtils.isEmpty(did))
            return did;
        did = getAndroidIdAsDeviceId(context);
        if (!TextUtils.isEmpty(did)) {
            saveSPValue(context, KEY_DEVICE_ID, did);
            return did;
        }
        did = generateSoftDeviceId();
        if (!TextUtils.isEmpty(did))
            saveSPValue(context, KEY_DEVICE_ID, did);
        return did;
    }
 
    public static String getGaId(Context context) {
        return getSPValue(context, KEY_GAID);
    }
 
    public static void saveGaId(Context context, String gaId) {
        saveSPValue(context, KEY_GAID, gaId);
    }
 
    /**
     * Returns the empty string for a key that was never saved, which getDeviceId treats as absent.
     */
    private static String getSPValue(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(ID_SP_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    
    private static void saveSPValue(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(ID_SP_NAME, Context.MODE_PRIVATE);
        // apply writes to disk asynchronously, but the in-memory value is visible to the next read
        // at once.
        sp.edit().putString(key, value).apply();
    }

    
    private static String getAndroidIdAsDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return isLegalAndroidId(androidId, true) ? ("ANDROID_" + androidId) : null;
    }

    
    /**
     * True only for a non-empty value of exactly 16 hex digits, because the pattern is anchored at
     * both ends.
     */
    private static boolean isLegalAndroidId(String androidId, boolean log) {
        if (log)
            return (TextUtils.isEmpty(androidId) || !ANDROID_ID_PATTERN.matcher(androidId).find()) ? false : true;
        return (TextUtils.isEmpty(androidId) || !ANDROID_ID_PATTERN.matcher(androidId).find()) ? false : true;
    }

    
    /**
     * The random part is 2^60 plus a value below 2^63-1-2^60, so it lies in [2^60, 2^63-1) and its
     * hex form always has 16 digits. For example, a random value of zero and an empty serial give
     * "ANDROID_1000000000000000_NA".
     */
    private static String generateSoftDeviceId() {
        String phoneId = Build.SERIAL;
        if (TextUtils.isEmpty(phoneId))
            phoneId = "NA";
        try {
            long randomId = 1152921504606846976L + randomLong(8070450532247928831L);
            return String.format(SOFT_DID_FORMAT, Long.toHexString(randomId), phoneId);
        } catch (Throwable tr) {
            // If random generation throws, "NA" followed by the current time in hex replaces the
            // random part.
            return String.format(SOFT_DID_FORMAT, "NA" + 
                    Long.toHexString(System.currentTimeMillis()), phoneId);
        }
    }

    
    /**
     * Before Lollipop, a double in [0,1) is scaled by bound-1, which gives a value in [0,
     * bound-1).
     */
    private static long randomLong(long bound) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            return ThreadLocalRandom.current().nextLong(bound);
        double rand = (new Random()).nextDouble();
        return (long)(rand * (bound - 1L));
    }
}
