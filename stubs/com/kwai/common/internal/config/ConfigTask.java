/*
 * Stand-in for the channel SDK's server switches (com.kwai.common.internal.config.ConfigTask): the
 * coupon switch is the app's "coupon_enable" setting.
 */
package com.kwai.common.internal.config;

import com.kwai.common.GlobalData;

public class ConfigTask {
    public static boolean isCouponEnable() {
        return Boolean.parseBoolean(GlobalData.getPropertieByKey("coupon_enable", "false"));
    }
}
