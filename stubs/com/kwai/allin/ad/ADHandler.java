/*
 * Stand-in for the ad SDK's handle to a loaded ad (com.kwai.allin.ad.ADHandler).
 */
package com.kwai.allin.ad;

public class ADHandler {
    public final String positionId;
    public final String adType;

    public ADHandler(String positionId, String adType) {
        this.positionId = positionId;
        this.adType = adType;
    }
}
