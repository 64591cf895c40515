/*
 * Stand-in for the ad SDK's plugin manager (com.kwai.allin.ad.AdPm). The ad networks are built in
 * here, so there is no plugin file to load: loadAd makes the plugin's entry object, the ad API
 * (ADApi), by its class name with AdPluginUtil from the application's class loader, and
 * ADApi.getApi answers it.
 */
package com.kwai.allin.ad;

import android.app.Application;
import android.util.Log;

import com.kwai.allin.ad.utils.AdPluginUtil;

public class AdPm {
    private static final AdPm sInstance = new AdPm();
    private ADApi api;

    public static AdPm getInstance() {
        return sInstance;
    }

    public void loadAd(Application app) {
        api = AdPluginUtil.getInstance(ADApi.class.getName(), ADApi.class, app.getClassLoader());
        Log.i("AdPm", "ad plugin built in, entry " + api);
    }

    ADApi getApi() {
        return api;
    }
}
