/*
 * Stand-in for the channel SDK's push callbacks (com.kwai.common.push).
 */
package com.kwai.common.push;

public interface AllInPushListener {
    void onReceivePassThroughMessage(String topic, String message);
    void onNotificationMessageArrived(String topic, String message);
    void onNotificationMessageClicked(String topic, String message);
    void onTokenAvailable(String token, String thirdTokenProviderName);
    void onRegisterResult(String topic, boolean isSuccess, long errorCode);
    void onUnRegisterResult(String topic, boolean isSuccess, long errorCode);
    void onSubscribeResult(String topic, boolean isSuccess, long errorCode);
    void onUnSubscribeResult(String topic, boolean isSuccess, long errorCode);
}
