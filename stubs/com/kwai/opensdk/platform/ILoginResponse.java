/*
 * Stand-in for the channel SDK's third-party login answer (com.kwai.opensdk.platform.ILoginResponse).
 */
package com.kwai.opensdk.platform;

import android.os.Bundle;

public interface ILoginResponse {
    void onSuccess(String channel, Bundle bundle);

    void onFailed(int code, String message);

    void onCancel(String channel);
}
