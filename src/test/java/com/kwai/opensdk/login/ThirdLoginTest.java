/*
 * Runs QQ and WeChat logins straight through the platform manager, with QQApp and WeChatApp
 * answering. Each login clears answers, executes a request for the game activity, settles, and
 * joins what the listener recorded, so a test sees every callback of one login as one string. The
 * static approve flags of QQApp and WeChatApp steer whether a login succeeds or is cancelled;
 * reset puts them back after each test.
 */
package com.kwai.opensdk.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import com.kwai.opensdk.allin.login.KwaiLoginType;
import com.kwai.opensdk.platform.ILoginResponse;
import com.kwai.opensdk.platform.PlatformManager;
import com.kwai.opensdk.platform.ThirdLoginRequest;
import com.tencent.tauth.Tencent;
import com.unity3d.player.UnityConsole;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.QQApp;
import host.WeChatApp;

/** QQ and WeChat login through the channel SDK's platforms, the device's apps answering. */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {
    private final List<String> answers = new ArrayList<>();
    private final ILoginResponse response = new ILoginResponse() {
        @Override
        public void onSuccess(String channel, Bundle bundle) {
            // A QQ success carries access_token; when that is absent, the WeChat auth_code is
            // recorded instead.
            answers.add("success " + channel + " " + bundle.getString("access_token", bundle.getString("auth_code")));
        }

        @Override
        public void onFailed(int code, String message) {
            answers.add("failed " + code + " " + message);
        }

        @Override
        public void onCancel(String channel) {
            answers.add("cancel " + channel);
        }
    };
    private Activity game;

    @Before
    public void start() {
        UnityConsole.settleMs = 100;
        game = UnityConsole.start();
    }

    @After
    public void reset() {
        QQApp.approve = true;
        WeChatApp.approve = true;
    }

    private String login(KwaiLoginType type) {
        answers.clear();
        ThirdLoginRequest request = new ThirdLoginRequest(type);
        request.setActivity(game);
        PlatformManager.getInstance().execute(request, response);
        UnityConsole.settle(1500);
        // Joined with "; " so a login that answered twice shows both answers and fails the
        // equality checks.
        return String.join("; ", answers);
    }

    @Test
    public void qqLoginAnswersTheTokenAgainWithTheSession() {
        String token = login(KwaiLoginType.QQ);
        assertEquals("success qq " + Tencent.createInstance(PlatformManager.getAppID(KwaiLoginType.QQ), game).getAccessToken(), token);
        // A second QQ login answers the same token, here read from the SDK's session.
        assertEquals(token, login(KwaiLoginType.QQ));
    }

    @Test
    public void weChatLoginAnswersTheAuthCode() {
        String answer = login(KwaiLoginType.WEIXIN);
        // What follows the 15-character prefix is the auth code, which must be 36 characters long.
        assertEquals(36, answer.length() - "success wechat ".length());
        assertEquals("success wechat ", answer.substring(0, 15));
    }

    @Test
    public void userCancelAndAppNotInstalled() {
        // Logging out first keeps a stored QQ session from answering without asking the app.
        Tencent.createInstance(PlatformManager.getAppID(KwaiLoginType.QQ), game).logout(game);
        QQApp.approve = false;
        WeChatApp.approve = false;
        assertEquals("cancel qq", login(KwaiLoginType.QQ));
        assertEquals("cancel wechat", login(KwaiLoginType.WEIXIN));
        shadowOf(game.getPackageManager()).removePackage("com.tencent.mobileqq");
        shadowOf(game.getPackageManager()).removePackage("com.tencent.mm");
        // With the packages removed, both logins fail with -4001 instead of reaching the apps.
        assertEquals("failed -4001 QQ not installed", login(KwaiLoginType.QQ));
        assertEquals("failed -4001 WeChat not installed", login(KwaiLoginType.WEIXIN));
    }
}
