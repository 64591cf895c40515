/*
 * Stand-in for the channel SDK's black-tag (phone-only account) login (…login.model.BlackTagLoginModel).
 * Its passport answers from its input with the SMS codes of GameTokenManager: a code request sends
 * the number a code; a code login answers a pass token and the user id, with the service and OAuth
 * tokens in its JSON under the passport service id's names. Answers come on the main thread.
 */
package com.kwai.opensdk.kwaigame.client.login.model;

import com.kwai.common.internal.config.ConfigTask;
import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.utils.ThreadUtil;
import com.kwai.opensdk.kwaigame.client.login.requests.bean.BlackTagSMSCodeLogin;
import com.kwai.opensdk.kwaigame.client.login.requests.bean.BlackTagSMSCodeResult;
import com.kwai.opensdk.manager.GameTokenManager;
import com.kwai.opensdk.phonelogin.PhoneCodeLoginManager;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class BlackTagLoginModel {
    private static final BlackTagLoginModel INSTANCE = new BlackTagLoginModel();
    private String serviceToken;
    private String oauthToken;

    public static BlackTagLoginModel getInstance() {
        return INSTANCE;
    }

    public Answer<BlackTagSMSCodeResult> requestBlackTagSMSCode(String phone, int smsType) {
        try {
            JSONObject json = new JSONObject(GameTokenManager.requestMobileCode(null, PhoneCodeLoginManager.DEFAULT_COUNTRY_CODE, phone));
            return new Answer<>(new BlackTagSMSCodeResult(json.optInt("result"), json.optString("error_msg")), null);
        } catch (JSONException e) {
            return new Answer<>(null, e);
        }
    }

    public Answer<BlackTagSMSCodeLogin> requestSMSCodeLogin(String phone, String code) {
        try {
            JSONObject json = new JSONObject(GameTokenManager.getTokenByMobileCode(null, PhoneCodeLoginManager.DEFAULT_COUNTRY_CODE, phone, code));
            if (json.optInt("result") != 1) {
                return new Answer<>(new BlackTagSMSCodeLogin(false, null, null, null), null);
            }
            String token = json.getString("kuaishou.oauth_st");
            String tokens = new JSONObject().put(ConfigTask.getPassportSID() + "_st", token)
                    .put(ConfigTask.getPassportSID() + ".at", UUID.nameUUIDFromBytes(token.getBytes()).toString()).toString();
            return new Answer<>(new BlackTagSMSCodeLogin(true, tokens, UUID.nameUUIDFromBytes(tokens.getBytes()).toString(), json.getString("userId")), null);
        } catch (JSONException e) {
            return new Answer<>(null, e);
        }
    }

    public void setServiceToken(String serviceToken) {
        this.serviceToken = serviceToken;
    }

    public void setOauthToken(String oauthToken) {
        this.oauthToken = oauthToken;
    }

    /** A passport answer, handed to its subscriber on the main thread. */
    public static class Answer<R> {
        private final R result;
        private final Exception error;

        Answer(R result, Exception error) {
            this.result = result;
            this.error = error;
        }

        public void subscribe(final KwaiHttp.KwaiHttpSubscriber<R> subscriber) {
            ThreadUtil.executeUI(new Runnable() {
                @Override
                public void run() {
                    if (error == null) {
                        subscriber.onResponse(result);
                    } else {
                        subscriber.onFailure(error);
                    }
                }
            });
        }
    }
}
