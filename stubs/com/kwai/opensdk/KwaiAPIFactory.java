/*
 * Stand-in for the channel SDK's API factory (com.kwai.opensdk.KwaiAPIFactory): the SDK's context,
 * the game token of the signed-in account (null when none is signed in), and the Kwai API.
 */
package com.kwai.opensdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.kwai.common.GlobalData;
import com.kwai.common.internal.view.FrameView;
import com.kwai.common.internal.view.FrameViewContainer;
import com.kwai.common.login.GameToken;
import com.kwai.common.login.ILoginListener;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.user.User;
import com.kwai.common.utils.DataUtil;
import com.kwai.opensdk.allin.IKwaiAPI;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.login.KwaiLoginType;
import com.kwai.opensdk.kwaigame.client.login.KwaiLoginView;
import com.kwai.opensdk.platform.PlatformManager;
import com.tencent.tauth.Tencent;

import host.WeChatApp;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class KwaiAPIFactory {
    private static final List<ILoginListener> LOGIN_LISTENERS = new ArrayList<>();

    public static Context getContext() {
        return GlobalData.getContext();
    }

    public static GameToken getGameToken() {
        User user = KwaiUserDispatcher.getInstance().getUserInfo();
        return user == null ? null : new GameToken(user.gameId, AllInSDKClient.getGameToken());
    }

    public static String getAppId() {
        return DataUtil.getAppId();
    }

    /** The app is known to the channel when it has an app id. */
    public static boolean validateApp() {
        return !TextUtils.isEmpty(getAppId());
    }

    /** The SDK's own login listeners. */
    public static List<ILoginListener> getClientLoginListenerList() {
        return LOGIN_LISTENERS;
    }

    /**
     * The Kwai API: a QQ (by its openid) or WeChat authorization (by the user its code stands for)
     * signs in the account derived from it, on the login screen that asked; the Kwai app is supported when an app on the device takes kwai:// links.
     */
    public static IKwaiAPI createKwaiAPI() {
        return new IKwaiAPI() {
            @Override
            public void thirdLogin(String channel, Bundle bundle) {
                FrameViewContainer container = FrameViewContainer.getCurrent();
                FrameView top = container == null ? null : container.getTopFrame();
                if (top instanceof KwaiLoginView) {
                    // A QQ token without its openid is the session's: QQ tells the session's openid;
                    // WeChat's server trades its code for the WeChat user.
                    String authorization = bundle.getString("openid", "qq".equals(channel)
                            ? Tencent.createInstance(PlatformManager.getAppID(KwaiLoginType.QQ), getContext()).getOpenId()
                            : bundle.containsKey("auth_code") ? WeChatApp.trade(bundle.getString("auth_code")) : bundle.getString("access_token"));
                    if (authorization == null) {
                        ((KwaiLoginView) top).onLoginResult(false);
                        return;
                    }
                    String gameId = UUID.nameUUIDFromBytes((channel + "#" + authorization).getBytes()).toString().replace("-", "").substring(0, 16);
                    ((KwaiLoginView) top).loginSuccess(new GameToken(gameId, UUID.nameUUIDFromBytes((gameId + "#" + authorization).getBytes()).toString()));
                }
            }

            @Override
            public boolean isKwaiAppSupportAPI() {
                return getContext().getPackageManager().resolveActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("kwai://login")), 0) != null;
            }
        };
    }

    public static boolean isTouristLogin() {
        GameToken token = getGameToken();
        return token != null && token.isTourist();
    }
}
