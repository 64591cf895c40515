/*
 * Stand-in for the channel SDK's route names (com.kwai.common.internal.router.KwaiRouterCatalog);
 * KwaiRouter maps each to the screen it opens.
 */
package com.kwai.common.internal.router;

import com.kwai.common.internal.config.CommonConfigManager;

public class KwaiRouterCatalog {
    public static final String ACTIVITY_WEB = "activity_web";
    public static final String VIEW_LOGIN = "view_login";
    public static final String VIEW_CHANGE_PHONE = "view_change_phone";
    public static final String VIEW_USER_CERTIFICATION = "view_user_certification";
    public static final String VIEW_USER_CERTIFICATION_GIFT = "view_user_certification_gift";
    public static final String VIEW_COUPON_TIP = "view_coupon_tip";
    public static final String VIEW_COUPON_TIP_LIST = "view_coupon_tip_list";
    public static final String VIEW_COUPON_LIST = "view_coupon_list";
    public static final String VIEW_COUPON_TIMELEFT = "view_coupon_timeleft";

    /** The certification view, with the gifts when the certification activity is on. */
    public static String getUserCertificationRouter() {
        return CommonConfigManager.isEnableCertActivity() ? VIEW_USER_CERTIFICATION_GIFT : VIEW_USER_CERTIFICATION;
    }
}
