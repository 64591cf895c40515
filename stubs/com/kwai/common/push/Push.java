/*
 * Stand-in for the channel SDK's push service (com.kwai.common.push.Push); no push server exists
 * here. Registering answers a token derived from the device id and a successful registration;
 * unregistering answers the registered listener.
 */
package com.kwai.common.push;

import com.kwai.common.utils.DataUtil;

import java.util.UUID;

public class Push {
    static final String PROVIDER = "kwai";
    private static AllInPushListener sListener;

    public static void registerPush(AllInPushListener listener) {
        sListener = listener;
        listener.onTokenAvailable(UUID.nameUUIDFromBytes(("push:" + DataUtil.getDeviceId()).getBytes()).toString(), PROVIDER);
        listener.onRegisterResult(PROVIDER, true, 0);
    }

    public static void unRegisterPush() {
        if (sListener != null) {
            sListener.onUnRegisterResult(PROVIDER, true, 0);
            sListener = null;
        }
    }
}
