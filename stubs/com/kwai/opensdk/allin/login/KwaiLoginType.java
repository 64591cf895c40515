/*
 * Stand-in for the channel SDK's login types (com.kwai.opensdk.allin.login.KwaiLoginType).
 */
package com.kwai.opensdk.allin.login;

public enum KwaiLoginType {
    PHONE, PHONE_QUICK, BLACK_TAG, BLACK_TAG_QUICK_LOGIN, QQ, WEIXIN
}
