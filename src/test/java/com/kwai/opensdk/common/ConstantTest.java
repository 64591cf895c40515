package com.kwai.opensdk.common;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConstantTest {
    @Test
    public void urlsAreBuiltOnTheServerTheSettingNames() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("http://localhost:8080/web/app/user/center?hasChange=1", Constant.getUserCenterUrl(1));
        assertEquals("http://localhost:8080/game/redirect?app_id=a1&game_id=g1&game_token=t1&redirect_uri=r",
                Constant.getGameRedirectUrl("a1", "g1", "t1", "r"));
        // getWebLoginUrl maps its arguments in order to app_id, response_type, state and scope,
        // and takes the application to build redirect_uri.
        assertEquals("http://localhost:8080/oauth2/authorize?app_id=a1&response_type=code&state=s&scope=user_info"
                        + "&redirect_uri=com.fendedor.racingtogether2.official://login/result",
                Constant.getWebLoginUrl("a1", "code", "s", "user_info", app));
    }
}
