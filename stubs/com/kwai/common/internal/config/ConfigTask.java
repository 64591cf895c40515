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

    /** The SMS type of black-tag codes: the "sms_type" setting. */
    public static int getSMSType() {
        return Integer.parseInt(GlobalData.getPropertieByKey("sms_type", "0"));
    }

    /** The passport's service id, which names its tokens: the "passport_sid" setting. */
    public static String getPassportSID() {
        return GlobalData.getPropertieByKey("passport_sid", "kwai.game");
    }

    /** Whether a visitor gets a new account at each visitor login: the "create_account_for_visitor" setting. */
    public static boolean isCreateAccountForVisitor() {
        return Boolean.parseBoolean(GlobalData.getPropertieByKey("create_account_for_visitor", "false"));
    }
}
