/*
 * Stand-in for the channel SDK's anti-addiction screens
 * (com.kwai.opensdk.kwaigame.client.certification.antiaddiction): the anti-addiction stand-in
 * (AntiAddictClient) answers through its delegate and shows no screen, so none is ever present.
 */
package com.kwai.opensdk.kwaigame.client.certification.antiaddiction;

public class AntiAddictionFrameViewContainer {
    public static boolean hasAntiAddictionView() {
        return false;
    }
}
