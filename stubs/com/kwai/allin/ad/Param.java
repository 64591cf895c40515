/*
 * Stand-in for the ad SDK's network parameters (com.kwai.allin.ad.Param).
 */
package com.kwai.allin.ad;

public class Param {
    public final String appId;
    public final String appKey;
    public final String channel;
    private String rewardVideoId;

    public Param(String appId, String appKey, String channel) {
        this.appId = appId;
        this.appKey = appKey;
        this.channel = channel;
    }

    public void setRewardVideoId(String rewardVideoId) {
        this.rewardVideoId = rewardVideoId;
    }
}
