/*
 * Stand-in for the ad SDK's ad callbacks (com.kwai.allin.ad.OnADSceneListener).
 */
package com.kwai.allin.ad;

public interface OnADSceneListener {
    void onAdShow(String positionId, String adType);
    void onAdReward(String positionId, String adType, int amount, String name);
    void onAdClose(String positionId, String adType);
    void onAdClick(String positionId, String adType);
    void onAdLoad(String positionId, String adType, int repCode, String repMsg, ADHandler handler);
    void onAdCompletion(String positionId, int repCode, String repMsg);
}
