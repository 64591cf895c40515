/*
 * Stand-in for the channel SDK's third-party login request (com.kwai.opensdk.platform.ILoginRequest),
 * which the project's QQ and WeChat requests implement.
 */
package com.kwai.opensdk.platform;

import android.app.Activity;
import android.content.Context;

public interface ILoginRequest {
    boolean appInstalled(Context context);

    boolean execute(Activity activity, String scope, ILoginResponse response);
}
