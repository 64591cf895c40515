/*
 * Stand-in for the channel SDK's account (com.kwai.common.user.account.AccountModel).
 */
package com.kwai.common.user.account;

public class AccountModel {
    private final String sdkUserId;
    private final String sdkToken;

    public AccountModel(String sdkUserId, String sdkToken) {
        this.sdkUserId = sdkUserId;
        this.sdkToken = sdkToken;
    }

    public String getSdkUserId() {
        return sdkUserId;
    }

    public String getSdkToken() {
        return sdkToken;
    }
}
