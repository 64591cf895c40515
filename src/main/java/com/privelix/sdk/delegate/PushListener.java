package com.privelix.sdk.delegate;

/**
 * Push service callbacks. The register, unregister and subscribe results pass a long named token,
 * unlike the String token of onTokenAvailable.
 */
public interface PushListener {
    public void onTokenAvailable(String token, String describe);

    public void onRegisterResult(String y, boolean result, long token);

    public void onUnRegisterResult(String y, boolean result, long token);

    public void onSubscribeResult(String y, boolean result, long token);

    public void onUnSubscribeResult(String y, boolean result, long token);

    public void onNotificationMessageArrived(String message, String describe);

    public void onNotificationMessageClicked(String message, String describe);

    public void onReceivePassThroughMessage(String message, String describe);

}
