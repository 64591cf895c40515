package com.privelix.sdk.utils;

import android.app.Activity;

import com.kwai.common.utils.DataUtil;

/**
 * Values of the SDK set-up that the game's helpers report.
 */
public class SdkConfig {
    /**
     * The channel that the channel SDK runs under.
     */
    public static String getChannelId(Activity activity) {
        return DataUtil.getChannel();
    }
}
