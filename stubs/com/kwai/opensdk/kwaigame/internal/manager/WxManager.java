/*
 * Stand-in for the channel SDK's WeChat manager (com.kwai.opensdk.kwaigame.internal.manager.WxManager):
 * the WeChat entry activity's events go to the handler registered last, and the entry activity,
 * which WeChat opened only to deliver them, is finished after a request or an answer.
 */
package com.kwai.opensdk.kwaigame.internal.manager;

import android.app.Activity;

import com.kwai.opensdk.allin.login.KwaiLoginType;
import com.kwai.opensdk.kwaigame.client.face.IWXHandler;
import com.kwai.opensdk.platform.PlatformManager;

public class WxManager {
    private static final WxManager INSTANCE = new WxManager();
    private IWXHandler handler;

    public static WxManager getManager() {
        return INSTANCE;
    }

    public String getAppId() {
        return PlatformManager.getAppID(KwaiLoginType.WEIXIN);
    }

    public void register(IWXHandler handler) {
        this.handler = handler;
    }

    public void onActivityCreate(Activity activity) {
        if (handler != null) {
            handler.onActivityCreate(activity);
        }
    }

    public void onReq(Activity activity, Object req) {
        if (handler != null) {
            handler.onReq(activity, req);
        }
        activity.finish();
    }

    public void onResp(Activity activity, Object resp) {
        if (handler != null) {
            handler.onResp(activity, resp);
        }
        activity.finish();
    }
}
