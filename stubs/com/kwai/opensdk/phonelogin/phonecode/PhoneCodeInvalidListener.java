/*
 * Stand-in for the channel SDK's SMS code check callback (com.kwai.opensdk.phonelogin.phonecode).
 */
package com.kwai.opensdk.phonelogin.phonecode;

public interface PhoneCodeInvalidListener {
    void onSuccess();

    void onFailure();
}
