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

    /** Whether a visitor gets a new account at each visitor login: the "create_account_for_visitor" setting. */
    public static boolean isCreateAccountForVisitor() {
        return Boolean.parseBoolean(GlobalData.getPropertieByKey("create_account_for_visitor", "false"));
    }
}
