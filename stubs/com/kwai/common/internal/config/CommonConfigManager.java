/*
 * Stand-in for the channel SDK's config manager (com.kwai.common.internal.config): the app id is
 * the one the app gave the SDK.
 */
package com.kwai.common.internal.config;

import com.kwai.common.utils.DataUtil;

public class CommonConfigManager {
    public static String getAppId() {
        return DataUtil.getAppId();
    }
}
