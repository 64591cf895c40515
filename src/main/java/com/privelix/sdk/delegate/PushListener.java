/*
 * Callback set for push events: a token with its provider name, the result of each register,
 * unregister, subscribe and unsubscribe per topic with a success flag and a long error code, and
 * arriving, clicked or pass-through messages per topic.
 */
package com.privelix.sdk.delegate;

/**
 * Push service callbacks, as the channel SDK's push listener gives them.
 */
public interface PushListener {
    public void onTokenAvailable(String token, String thirdTokenProviderName);

    public void onRegisterResult(String topic, boolean isSuccess, long errorCode);

    public void onUnRegisterResult(String topic, boolean isSuccess, long errorCode);

    public void onSubscribeResult(String topic, boolean isSuccess, long errorCode);

    public void onUnSubscribeResult(String topic, boolean isSuccess, long errorCode);

    public void onNotificationMessageArrived(String topic, String message);

    public void onNotificationMessageClicked(String topic, String message);

    public void onReceivePassThroughMessage(String topic, String message);

}
