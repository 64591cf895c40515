/*
 * Adapts WeChat login to ILoginRequest: appInstalled builds a WeChat API client with the
 * configured app ID and asks whether WeChat is installed, and execute delegates to
 * WeChatSSOActivity.start and returns its result.
 */
package com.kwai.opensdk.login.wx;

import android.app.Activity;
import android.content.Context;

import com.kwai.opensdk.allin.login.KwaiLoginType;
import com.kwai.opensdk.platform.ILoginRequest;
import com.kwai.opensdk.platform.ILoginResponse;
import com.kwai.opensdk.platform.PlatformManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信登录请求
 */
public class WeChatLoginRequest implements ILoginRequest {
    @Override
    public boolean appInstalled(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(), PlatformManager.getAppID(KwaiLoginType.WEIXIN), true);
        return api.isWXAppInstalled();
    }

    @Override
    public boolean execute(Activity activity, String scope, ILoginResponse response) {
        return WeChatSSOActivity.start(activity, scope, response);
    }
}
