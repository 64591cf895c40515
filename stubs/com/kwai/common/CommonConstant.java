/*
 * Stand-in for the channel SDK's page addresses (com.kwai.common.CommonConstant): the coupon pages
 * of the channel server that the app's "kwai_server" setting names.
 */
package com.kwai.common;

public class CommonConstant {
    public static String getCouponListHost() {
        return com.kwai.opensdk.allin.CommonConstant.getServer() + "/coupon/list";
    }

    public static String getCouponRulesHost() {
        return com.kwai.opensdk.allin.CommonConstant.getServer() + "/coupon/rules";
    }
}
