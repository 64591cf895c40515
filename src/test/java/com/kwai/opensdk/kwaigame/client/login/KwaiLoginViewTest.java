/*
 * Logs in through the game's console commands and checks each way the login screen offers: an SMS
 * code, the policy link in its tip, quick login by the SIM number, the tourist with its kept
 * token, and QQ and WeChat. Each game call returns the game's answers as text. account pulls the
 * account out of a success answer so that logins can be compared.
 */
package com.kwai.opensdk.kwaigame.client.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.kwai.common.internal.manager.ResourceManager;
import com.kwai.opensdk.allin.login.KwaiLoginType;
import com.kwai.opensdk.platform.PlatformManager;
import com.tencent.tauth.Tencent;
import com.unity3d.player.UnityGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The game's login opens the login screen, whose types and presenter answer the game. */
@RunWith(RobolectricTestRunner.class)
public class KwaiLoginViewTest extends UnityGame {
    private static final String SUCCESS = "OnSdkCallback OnLoginSuccess@";
    private static final String SETTLE = "com.unity3d.player.UnityConsole.settle 1500";

    /**
     * Fails, with the whole answer as the message, unless the answer holds a login or
     * switch-account success. The (?s) flag lets the pattern span line breaks, and the greedy
     * leading .* makes the last account or newAccount value the one returned.
     */
    private static String account(String answer) {
        assertTrue(answer, answer.contains(SUCCESS) || answer.contains("OnSwitchAccountSuccess@"));
        return answer.replaceAll("(?s).*\"(account|newAccount)\":\"([^\"]*)\".*", "$2");
    }

    private View view(String name) {
        return game.findViewById(android.R.id.content).findViewById(ResourceManager.findIdByName(game, name));
    }

    @Test
    public void smsCodeLoginSendsACodeAndLogsInAndTellsAWrongCode() throws Exception {
        game("login", "type phone 13800138000", "tap view_normal_login_tv");
        String code = smsCode("13800138000");
        // Picks a code sure to differ from the real one: 000001 when the real code is 000000,
        // otherwise 000000.
        game("type sms_code " + (code.equals("000000") ? "000001" : "000000"));
        assertEquals("验证码错误", ((TextView) game.findViewById(android.R.id.content).findViewWithTag("sms_error")).getText().toString());
        assertEquals(16, account(game("type sms_code " + code)).length());
    }

    @Test
    public void thePolicyLinkInTheLoginTipOpensThePolicy() throws Exception {
        game("login");
        TextView tip = (TextView) view("kwai_user_proto_tip");
        // Puts the touch at the link text's first character plus the left padding, and halfway
        // down the first line, so the down and up events land on the clickable span.
        float x = tip.getTotalPaddingLeft() + tip.getLayout().getPrimaryHorizontal(tip.getText().toString().indexOf("协议"));
        float y = tip.getTotalPaddingTop() + tip.getLayout().getLineBottom(0) / 2f;
        tip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        tip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        // The span starts a web page activity whose extra_url must hold the policy path; the login
        // screen is then closed.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("extra_url").contains("/policy?"));
        game("tap close");
    }

    @Test
    public void quickLoginShowsTheSimNumberAndCloseFailsTheLogin() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
        // Gives the device a readable SIM number and operator so the login screen offers quick
        // login.
        shadowOf(telephony).setLine1Number("13812345678");
        shadowOf(telephony).setSimOperator("46003");
        game("login");
        // The number keeps only its first three and last four digits: 13812345678 becomes
        // 138****5678.
        assertEquals("138****5678", ((TextView) view("phone_num_tv")).getText().toString());
        assertEquals(View.VISIBLE, view("ll_ctcc_info").getVisibility());
        Spanned tip = (Spanned) ((TextView) view("kwai_user_proto_tip")).getText();
        assertEquals("登录平台账号即同意《用户协议》和《中国电信认证服务条款》", tip.toString());
        assertEquals(2, tip.getSpans(0, tip.length(), ClickableSpan.class).length);
        game("tap phone_quick_login_another_phone");
        // Choosing another phone takes the number view away, and closing after that fails the
        // login as cancelled by the user.
        assertEquals(null, view("phone_num_tv"));
        assertTrue(game("tap close").contains("OnLoginFail@{\"reason\":\"登录失败:login cancel by user\"}"));
    }

    @Test
    public void visitorKeptTokenAndSwitchLogins() throws Exception {
        String visitor = account(game("login", "tap tourist"));
        // Logging in again through kwai answers the tourist's account. The handler activity's
        // first log line shows a local-token login with that account.
        String kept = game("login", "tap kwai");
        assertEquals(visitor, account(kept));
        assertTrue(ShadowLog.getLogsForTag("KwaiHandlerActivity").get(0).msg.startsWith("kwai.localtoken.login 1 " + visitor));
        assertTrue(game("switchAccount", "tap tourist").contains("OnSwitchAccountSuccess@"));
    }

    @Test
    public void qqAndWeChatLoginsGiveTheirSameAccountAgain() throws Exception {
        // Logging out of the QQ SDK first keeps a QQ session from an earlier test from answering
        // this login.
        Tencent.createInstance(PlatformManager.getAppID(KwaiLoginType.QQ), game).logout(game);
        String qq = account(game("login", "tap qq"));
        String visitor = account(game("logout", "login", "tap tourist"));
        assertNotEquals(visitor, qq);
        assertEquals(qq, account(game("logout", "login", "tap qq")));
        // WeChat answers through its pending intent, which takes longer than a tap's settling.
        String weChat = account(game("logout", "login", "tap wechat", SETTLE));
        assertNotEquals(visitor, weChat);
        assertNotEquals(qq, weChat);
        assertEquals(weChat, account(game("logout", "login", "tap wechat", SETTLE)));
    }
}
