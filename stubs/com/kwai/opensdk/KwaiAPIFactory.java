/*
 * Stand-in for the channel SDK's API factory (com.kwai.opensdk.KwaiAPIFactory): the SDK's context,
 * and the game token of the signed-in account (null when none is signed in).
 */
package com.kwai.opensdk;

import android.content.Context;

import com.kwai.common.GlobalData;
import com.kwai.common.login.GameToken;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.user.User;
import com.kwai.opensdk.allin.client.AllInSDKClient;

public class KwaiAPIFactory {
    public static Context getContext() {
        return GlobalData.getContext();
    }

    public static GameToken getGameToken() {
        User user = KwaiUserDispatcher.getInstance().getUserInfo();
        return user == null ? null : new GameToken(user.gameId, AllInSDKClient.getGameToken());
    }

    public static boolean isTouristLogin() {
        GameToken token = getGameToken();
        return token != null && token.isTourist();
    }
}
