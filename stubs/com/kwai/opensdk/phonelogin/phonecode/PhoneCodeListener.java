/*
 * Stand-in for the channel SDK's SMS code sending callback (com.kwai.opensdk.phonelogin.phonecode).
 */
package com.kwai.opensdk.phonelogin.phonecode;

public interface PhoneCodeListener {
    void onSendSuccess();

    void onSendFailure(int code, String message);
}
