/*
 * Stand-in for the channel SDK's passport client (com.kwai.opensdk.manager.GameTokenManager); the
 * passport server cannot be had, so this answers from its input. A code request for a mainland
 * mobile number (11 digits from 1) sends that number a six-digit code by SMS (the phone's SMS is
 * logged under the tag "SMS"); a login with the number and that code, once, answers a user id and
 * a service token derived from them, and binds the number to that user (a confirmed change of
 * phone binds the new one); a chosen user of a multi-user number gets a token derived from its id;
 * a refresh token refreshes the game token it was given for.
 */
package com.kwai.opensdk.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.kwai.common.login.GameToken;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GameTokenManager {
    public static final int ERROR_PHONE = 100110011;
    public static final int ERROR_CODE = 100110012;
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    private static final Map<String, String> PHONES = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private static String derive(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", "");
    }

    private static String answer(int result, String message) {
        try {
            return new JSONObject().put("result", result).put("error_msg", message).toString();
        } catch (JSONException e) {
            return "";
        }
    }

    public static String requestMobileCode(Activity activity, String countryCode, String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            return answer(ERROR_PHONE, "invalid phone number");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        CODES.put(countryCode + phone, code);
        Log.i("SMS", countryCode + phone + ": " + code);
        return answer(1, "");
    }

    public static String getTokenByMobileCode(Activity activity, String countryCode, String phone, String code) {
        if (code == null || !CODES.remove(countryCode + phone, code)) {
            return answer(ERROR_CODE, "wrong code");
        }
        String userId = derive("user#" + countryCode + phone).substring(0, 16);
        bindPhone(userId, phone);
        try {
            return new JSONObject().put("result", 1).put("userId", userId)
                    .put("kuaishou.oauth_st", derive(countryCode + phone + "#" + code)).toString();
        } catch (JSONException e) {
            return "";
        }
    }

    public static String getTokenByTargetId(Activity activity, String countryCode, String phone, String multiUserToken, String userId) {
        try {
            return new JSONObject().put("result", 1).put("userId", userId)
                    .put("kuaishou.oauth_st", derive(multiUserToken + "#" + userId)).toString();
        } catch (JSONException e) {
            return "";
        }
    }

    /** The number bound to the user, null when none is. */
    public static String getBindPhone(String userId) {
        return PHONES.get(userId);
    }

    public static void bindPhone(String userId, String phone) {
        PHONES.put(userId, phone);
    }

    public static GameToken refreshToken(Context context, String appId, String gameId, String refreshToken, boolean tourist, boolean standAlone) {
        if (TextUtils.isEmpty(refreshToken)) {
            return null;
        }
        GameToken token = new GameToken(gameId, derive(appId + "#" + gameId + "#" + refreshToken));
        token.setTokenSign(derive(token.getGameToken()));
        token.setTourist(tourist);
        token.setLoginByRefreshToken(true);
        return token;
    }
}
