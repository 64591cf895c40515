/*
 * Stand-in for the channel SDK's user dispatcher (com.kwai.common.plugins.router.KwaiUserDispatcher):
 * it holds the signed-in user that AllInSDKClient's login gives it, null when none is signed in.
 */
package com.kwai.common.plugins.router;

import com.kwai.common.user.User;
import com.kwai.common.user.login.model.BlackTagLoginToken;

public class KwaiUserDispatcher {
    private static final KwaiUserDispatcher INSTANCE = new KwaiUserDispatcher();
    private User user;
    private BlackTagLoginToken blackTagToken;

    public static KwaiUserDispatcher getInstance() {
        return INSTANCE;
    }

    public User getUserInfo() {
        return user;
    }

    public void setUserInfo(User user) {
        this.user = user;
    }

    public void cacheBlackTagToken(BlackTagLoginToken token) {
        this.blackTagToken = token;
    }
}
