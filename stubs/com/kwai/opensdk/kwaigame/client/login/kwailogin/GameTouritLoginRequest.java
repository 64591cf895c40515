/*
 * Stand-in for the channel SDK's visitor login (…login.kwailogin.GameTouritLoginRequest): the
 * visitor account is derived from the device id, a new one each time when visitors get a new
 * account (ConfigTask.isCreateAccountForVisitor).
 */
package com.kwai.opensdk.kwaigame.client.login.kwailogin;

import com.kwai.common.internal.config.ConfigTask;
import com.kwai.common.login.GameToken;
import com.kwai.common.utils.DataUtil;
import com.kwai.opensdk.kwaigame.client.login.KwaiLoginView;

import java.util.UUID;

public class GameTouritLoginRequest {
    private static int sVisitors;

    public void execute(final KwaiLoginView view) {
        String seed = "tourist#" + DataUtil.getDeviceId() + (ConfigTask.isCreateAccountForVisitor() ? "#" + ++sVisitors : "");
        String gameId = UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", "").substring(0, 16);
        final GameToken token = new GameToken(gameId, UUID.nameUUIDFromBytes((gameId + System.nanoTime()).getBytes()).toString());
        token.setTourist(true);
        view.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.loginSuccess(token);
            }
        });
    }
}
