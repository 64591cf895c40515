/*
 * Stand-in for the channel SDK's black-tag login tokens (com.kwai.common.user.login.model.BlackTagLoginToken).
 */
package com.kwai.common.user.login.model;

public class BlackTagLoginToken {
    private String passToken;
    private String serviceToken;
    private String oauthToken;
    private String userId;

    public void setPassToken(String passToken) {
        this.passToken = passToken;
    }

    public void setServiceToken(String serviceToken) {
        this.serviceToken = serviceToken;
    }

    public void setOauthToken(String oauthToken) {
        this.oauthToken = oauthToken;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
