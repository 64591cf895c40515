/*
 * Application class that forwards lifecycle events to the all-in SDK client and sets up the ad
 * module with the app id, publish market and channel. Attach and create return early in the DFP
 * assist process, while configuration changes and termination are forwarded in every process.
 */
package com.kwai.common;

import android.content.Context;
import android.content.res.Configuration;

import com.kuaishou.dfp.KDfp;
import com.kwai.allin.ad.GAdApi;
import com.kwai.allin.ad.LifeUtil;
import com.kwai.common.utils.DataUtil;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.tencent.tpshell.TPShellApplication;

public class AllInApplication extends TPShellApplication {
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        if (KDfp.isDfpAssistProcess(this))
            return;
        AllInSDKClient.onAppAttachBaseContext(this);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AllInSDKClient.onAppConfigurationChanged(newConfig);
    }

    public void onCreate() {
        super.onCreate();
        if (KDfp.isDfpAssistProcess(this))
            return;
        AllInSDKClient.onAppCreate(this);
        // The ad parameters are filled and attached after the SDK client's onAppCreate, and
        // LifeUtil is told of the creation last.
        GAdApi.GAdParam adParam = new GAdApi.GAdParam();
        adParam.appId = DataUtil.getAppId();
        adParam.publishAppMarket = GlobalData.getPublishAppMarket();
        adParam.channel = DataUtil.getChannel();
        GAdApi.attachBaseContext(this, adParam);
        LifeUtil.getInstance().onAppCreate(this);
    }

    public void onTerminate() {
        super.onTerminate();
        AllInSDKClient.onAppTerminate();
    }
}
