/*
 * Stand-in for the channel SDK's config manager (com.kwai.common.internal.config): the app id is
 * the one the app gave the SDK.
 */
package com.kwai.common.internal.config;

import android.content.Context;

import com.kwai.common.GlobalData;
import com.kwai.common.utils.DataUtil;

public class CommonConfigManager {
    public static String getAppId() {
        return DataUtil.getAppId();
    }

    public static String getDeviceId(Context context) {
        return DataUtil.getDeviceId();
    }

    /** The certification gifts activity: the app's "cert_activity_enable" setting. */
    public static boolean isEnableCertActivity() {
        return Boolean.parseBoolean(GlobalData.getPropertieByKey("cert_activity_enable", "false"));
    }
}
