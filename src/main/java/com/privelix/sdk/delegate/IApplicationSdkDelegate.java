package com.privelix.sdk.delegate;

import android.app.Application;
import android.content.res.Configuration;

import org.json.JSONObject;

/**
 * Contract for the class named by "delegate_application" in sdk_cfg.json. It is created by
 * reflection, so it needs a public no-argument constructor.
 */
public interface IApplicationSdkDelegate {
    public void init(Application context, JSONObject cfg);
    public void onCreate();
    public void onTrimMemory(int level);
    public void onLowMemory();
    public void onConfigurationChanged(Configuration newConfig);
    public void onTerminate();
}
