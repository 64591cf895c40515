/*
 * Stand-in for the channel SDK's third-party login order (com.kwai.opensdk.platform.ThirdLoginRequest):
 * the login type and the activity it runs on.
 */
package com.kwai.opensdk.platform;

import android.app.Activity;

import com.kwai.opensdk.allin.login.KwaiLoginType;

public class ThirdLoginRequest {
    private final KwaiLoginType loginType;
    private Activity activity;

    public ThirdLoginRequest(KwaiLoginType loginType) {
        this.loginType = loginType;
    }

    public KwaiLoginType getLoginType() {
        return loginType;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
