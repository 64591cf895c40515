/*
 * Stand-in for the channel SDK's client config (com.kwai.common.internal.config.CommonConfig).
 * The config server cannot be had; the user-centre page is asked for with no policy change, and
 * the publishing market is the app's setting.
 */
package com.kwai.common.internal.config;

import com.kwai.common.GlobalData;

public class CommonConfig {
    private static final CommonConfig INSTANCE = new CommonConfig();

    public static CommonConfig getInstance() {
        return INSTANCE;
    }

    /** Black-tag (phone-only account) login: the app's "show_black_tag_login" setting. */
    public boolean isShowBlackTagLogin() {
        return Boolean.parseBoolean(GlobalData.getPropertieByKey("show_black_tag_login", "false"));
    }

    public int getHasChange() {
        return 0;
    }

    public static String getPublishAppMarketFromProfile() {
        return GlobalData.getPublishAppMarket();
    }
}
