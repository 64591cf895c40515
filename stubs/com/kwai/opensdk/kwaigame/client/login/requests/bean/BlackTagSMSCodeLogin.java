/*
 * Stand-in for the black-tag passport's code login answer (…login.requests.bean.BlackTagSMSCodeLogin):
 * success, the pass token and user id, and the JSON that holds the service and OAuth tokens.
 */
package com.kwai.opensdk.kwaigame.client.login.requests.bean;

public class BlackTagSMSCodeLogin {
    private final boolean success;
    private final String json;
    private final String passToken;
    private final String userId;

    public BlackTagSMSCodeLogin(boolean success, String json, String passToken, String userId) {
        this.success = success;
        this.json = json;
        this.passToken = passToken;
        this.userId = userId;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getJson() {
        return json;
    }

    public String getPassToken() {
        return passToken;
    }

    public String getUserId() {
        return userId;
    }
}
