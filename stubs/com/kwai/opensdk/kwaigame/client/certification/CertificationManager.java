/*
 * Stand-in for the channel SDK's real-name service (com.kwai.opensdk.kwaigame.client.certification.CertificationManager).
 * Verification answers from its input: a signed-in game token, a name of two characters or more
 * and a valid resident id number (18 characters with the check character of GB 11643, or 15
 * digits) certify the game id; queryUserCertification tells whether it is. The gifts are the
 * channel server's (the app's "kwai_server" setting): the JSON at <server>/certification/gifts,
 * asked with app_id, type and game_id; an unreachable server answers result 0 and no gifts.
 */
package com.kwai.opensdk.kwaigame.client.certification;

import android.content.Context;
import android.util.Log;

import com.kwai.common.internal.gson.Gson;
import com.kwai.opensdk.allin.CommonConstant;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class CertificationManager {
    public static final int ERROR_NOT_LOGIN = 100110001;
    public static final int ERROR_NAME = 100110002;
    public static final int ERROR_ID = 100110003;
    private static final Set<String> CERTIFICATED = new HashSet<>();

    public static String verifyCertificate(Context context, String appId, String gameId, String gameToken, String name, String idCard) {
        try {
            if (gameId == null || gameToken == null || gameToken.isEmpty()) {
                return new JSONObject().put("result", ERROR_NOT_LOGIN).put("error_msg", "not logged in").toString();
            }
            if (name == null || name.trim().length() < 2) {
                return new JSONObject().put("result", ERROR_NAME).put("error_msg", "invalid name").toString();
            }
            if (!validId(idCard)) {
                return new JSONObject().put("result", ERROR_ID).put("error_msg", "invalid id number").toString();
            }
            synchronized (CERTIFICATED) {
                CERTIFICATED.add(gameId);
            }
            return new JSONObject().put("result", 1).toString();
        } catch (JSONException e) {
            return "";
        }
    }

    private static boolean validId(String id) {
        if (id != null && id.matches("\\d{15}")) {
            return true;
        }
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    public static String queryUserCertification(Context context, String appId, String gameId, String gameToken) {
        synchronized (CERTIFICATED) {
            return "{\"result\":1,\"certificated\":" + CERTIFICATED.contains(gameId) + "}";
        }
    }

    public static CertificationGameGiftsResponse requestCertificationGameGiftsSync(Context context, String appId, String type, String gameId, String gameToken) {
        try {
            URL url = new URL(new URL(CommonConstant.getServer() + "/"), "certification/gifts");
            if (url.getProtocol().startsWith("http")) {
                url = new URL(url + "?app_id=" + URLEncoder.encode(String.valueOf(appId), "UTF-8") + "&type=" + type
                        + "&game_id=" + URLEncoder.encode(String.valueOf(gameId), "UTF-8"));
            }
            try (InputStream in = url.openStream()) {
                CertificationGameGiftsResponse response = new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), CertificationGameGiftsResponse.class);
                if (response != null) {
                    return response;
                }
            }
        } catch (Exception e) {
            Log.e("CertificationManager", "no gifts", e);
        }
        return new CertificationGameGiftsResponse();
    }
}
