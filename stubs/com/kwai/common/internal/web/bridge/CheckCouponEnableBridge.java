/*
 * Stand-in for the channel SDK's coupon JS bridge (com.kwai.common.internal.web.bridge): it holds
 * the user's coupon count that the web pages ask for.
 */
package com.kwai.common.internal.web.bridge;

public class CheckCouponEnableBridge {
    public static int couponCount;
}
