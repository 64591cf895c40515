/*
 * Stand-in for the channel SDK's device identity service (com.kwai.opensdk.kwaigame.client.Aio):
 * registering answers a global id derived from the device id.
 */
package com.kwai.opensdk.kwaigame.client;

import com.kwai.common.utils.DataUtil;

import java.util.UUID;

public class Aio {
    public interface AioCallback {
        void onInitSuccess(String gid);
        void onError(int code, String msg);
        void onOaidGet(String oaid);
    }

    private static String sGid = "";

    public static void register(AioCallback callback) {
        sGid = UUID.nameUUIDFromBytes(("gid:" + DataUtil.getDeviceId()).getBytes()).toString();
        callback.onInitSuccess(sGid);
        callback.onOaidGet(DataUtil.getOaId());
    }

    public static String getGid() {
        return sGid;
    }
}
