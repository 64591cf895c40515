/*
 * Base application delegate that keeps the Application from init and logs each application
 * callback through LogSdk. ApplicationSdkExtention forwards application events to the class named
 * by delegate_application in sdk_cfg.json, which can extend this base and override what it needs.
 */
package com.privelix.sdk.delegate;

import android.app.Application;
import android.content.res.Configuration;

import com.privelix.sdk.util.LogSdk;

import org.json.JSONObject;

public abstract class ApplicationSdkDelegateBase implements IApplicationSdkDelegate {
    protected Application _currentApplication = null;
    @Override
    public void init(Application context, JSONObject cfg) {
        LogSdk.i("ApplicationSdkDelegateBase.init(");
        _currentApplication = context;
    }

    @Override
    public void onCreate() {
        LogSdk.i("ApplicationSdkDelegateBase.onCreate()");
    }

    @Override
    public void onTrimMemory(int level) {
        LogSdk.i("ApplicationSdkDelegateBase.onTrimMemory(" + level + ")");
    }

    @Override
    public void onLowMemory() {
        LogSdk.i("ApplicationSdkDelegateBase.onLowMemory");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Expects a non-null configuration, since toString is called on it.
        LogSdk.i("ApplicationSdkDelegateBase.onConfigurationChanged(" + newConfig.toString() + ")");
    }

    @Override
    public void onTerminate() {
        LogSdk.i("ApplicationSdkDelegateBase.onTerminate");
    }
}
