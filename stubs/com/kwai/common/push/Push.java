/*
 * Stand-in for the channel SDK's push service (com.kwai.common.push.Push) and its server; no push
 * server exists here. Registering answers a token derived from the device id and a successful
 * registration; unregistering answers the registered listener. The server's side is the static
 * send calls (a pass-through message, a notification message) and the user's click on the last
 * notification; each reaches only a registered app.
 */
package com.kwai.common.push;

import com.kwai.common.utils.DataUtil;

import java.util.UUID;

public class Push {
    static final String PROVIDER = "kwai";
    private static AllInPushListener sListener;
    /** The topic and text of the last notification that arrived. */
    private static String[] sNotification;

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

    public static void sendPassThroughMessage(String topic, String message) {
        if (sListener != null) {
            sListener.onReceivePassThroughMessage(topic, message);
        }
    }

    public static void sendNotificationMessage(String topic, String message) {
        if (sListener != null) {
            sNotification = new String[]{topic, message};
            sListener.onNotificationMessageArrived(topic, message);
        }
    }

    public static void clickNotification() {
        if (sListener != null && sNotification != null) {
            sListener.onNotificationMessageClicked(sNotification[0], sNotification[1]);
        }
    }
}
