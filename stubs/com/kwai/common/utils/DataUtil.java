/*
 * Stand-in for the channel SDK's device and app data (com.kwai.common.utils.DataUtil). The device
 * id is the project's own IDUtil; the global id is the one Aio obtained.
 */
package com.kwai.common.utils;

import android.os.Build;

import com.kwai.baseapi.util.IDUtil;
import com.kwai.common.GlobalData;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.kwaigame.client.Aio;

public class DataUtil {
    public static String getDeviceId() {
        return IDUtil.getDeviceId(GlobalData.getContext());
    }

    public static String getAppId() {
        return AllInSDKClient.getChannelParam("kwai_app_id");
    }

    public static String getChannel() {
        return AllInSDKClient.getChannel();
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getGlobalId() {
        return Aio.getGid();
    }

    public static String getOaId() {
        return "";
    }
}
