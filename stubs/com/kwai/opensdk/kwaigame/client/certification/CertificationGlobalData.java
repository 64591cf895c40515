/*
 * Stand-in for the channel SDK's certification state (com.kwai.opensdk.kwaigame.client.certification):
 * the SDK's context and the certification callbacks registered with it.
 */
package com.kwai.opensdk.kwaigame.client.certification;

import android.content.Context;

import com.kwai.common.GlobalData;
import com.kwai.opensdk.allin.client.certificaiton.CertificationCallback;

import java.util.ArrayList;
import java.util.List;

public class CertificationGlobalData {
    private static final List<CertificationCallback> CALLBACKS = new ArrayList<>();

    public static List<CertificationCallback> getCertificationCallbackList() {
        return CALLBACKS;
    }

    public static Context getContext() {
        return GlobalData.getContext();
    }
}
