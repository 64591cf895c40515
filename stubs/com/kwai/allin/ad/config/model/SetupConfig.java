/*
 * Stand-in for the ad SDK's setup (com.kwai.allin.ad.config.model.SetupConfig): the app id,
 * channel and publishing market it is set up with, whether the user is a test user, and two extra
 * values that GAdApi leaves empty.
 */
package com.kwai.allin.ad.config.model;

public class SetupConfig {
    public final String appId;
    public final String channel;
    public final String publishAppMarket;
    public final boolean isUserTest;
    public final String extra;
    public final Object extraConfig;

    public SetupConfig(String appId, String channel, String publishAppMarket, boolean isUserTest, String extra, Object extraConfig) {
        this.appId = appId;
        this.channel = channel;
        this.publishAppMarket = publishAppMarket;
        this.isUserTest = isUserTest;
        this.extra = extra;
        this.extraConfig = extraConfig;
    }
}
