/*
 * Stand-in for the base API's app state (com.kwai.baseapi.AppManager): keeps the application, app
 * id, publishing market, channel and oversea environment that the ad SDK is attached with.
 */
package com.kwai.baseapi;

import android.app.Application;

public class AppManager {
    private static final AppManager sInstance = new AppManager();
    private Application app;
    private String appId;
    private String publishAppMarket;
    private String channel;
    private boolean isOverseaEnv;
    private String overseaEnv;

    public static AppManager getInstance() {
        return sInstance;
    }

    public void attachBaseContext(Application app, String appId, String publishAppMarket) {
        this.app = app;
        this.appId = appId;
        this.publishAppMarket = publishAppMarket;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setIsOverseaEnv(boolean isOverseaEnv) {
        this.isOverseaEnv = isOverseaEnv;
    }

    public void setOverseaEnv(String overseaEnv) {
        this.overseaEnv = overseaEnv;
    }
}
