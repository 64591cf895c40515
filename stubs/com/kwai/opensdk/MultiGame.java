/*
 * Stand-in for the channel SDK's multi-game host (com.kwai.opensdk.MultiGame): this app hosts no
 * parasitic games, so the current game is the app itself.
 */
package com.kwai.opensdk;

import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.user.User;
import com.kwai.common.utils.DataUtil;
import com.kwai.opensdk.allin.client.AllInSDKClient;

public class MultiGame {
    private static final MultiGame INSTANCE = new MultiGame();

    public static MultiGame getInstance() {
        return INSTANCE;
    }

    public boolean isInParasiticGame() {
        return false;
    }

    public String getCurrentParasiticAppId() {
        return DataUtil.getAppId();
    }

    public String getCurrentParasiticGameId() {
        User user = KwaiUserDispatcher.getInstance().getUserInfo();
        return user == null ? null : user.gameId;
    }

    public String getCurrentParasiticGameToken() {
        return AllInSDKClient.getGameToken();
    }
}
