package com.kwai.opensdk.kwaigame.client.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.kwai.common.internal.manager.ResourceManager;
import com.kwai.common.internal.router.KwaiRouter;
import com.kwai.common.internal.router.KwaiRouterCatalog;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.unity3d.player.UnityConsole;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Job 34: the login screen's types and the presenter, opened through the router. */
@RunWith(RobolectricTestRunner.class)
public class KwaiLoginViewTest {
    private Activity game;
    private View content;
    private String answer;

    @Before
    public void start() {
        UnityConsole.settleMs = 100;
        game = UnityConsole.start();
        content = game.findViewById(android.R.id.content);
    }

    private void open() {
        answer = null;
        KwaiRouter.getInstance().get(KwaiRouterCatalog.VIEW_LOGIN).request(new KwaiRouter.RouterResponse() {
            @Override
            public void handleResponse(String result) {
                answer = result;
            }
        });
    }

    private View view(String name) {
        return content.findViewById(ResourceManager.findIdByName(game, name));
    }

    private void tap(String tag) {
        content.findViewWithTag(tag).performClick();
        UnityConsole.settle(500);
    }

    private void type(String tag, String text) {
        ((TextView) content.findViewWithTag(tag)).setText(text);
        UnityConsole.settle(500);
    }

    @Test
    public void smsCodeLoginSendsACodeAndLogsInAndTellsAWrongCode() throws Exception {
        open();
        type("phone", "13800138000");
        ((View) view("view_normal_login_tv").getParent()).performClick();
        UnityConsole.settle(500);
        List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("SMS");
        String code = sms.get(sms.size() - 1).msg.replaceAll("\\+8613800138000: ", "");
        type("sms_code", code.equals("000000") ? "000001" : "000000");
        assertEquals("验证码错误", ((TextView) content.findViewWithTag("sms_error")).getText().toString());
        type("sms_code", code);
        JSONObject login = new JSONObject(answer);
        assertEquals(1, login.getInt("errorCode"));
        assertEquals(16, login.getJSONObject("gameToken").getString("gameId").length());
    }

    @Test
    public void quickLoginShowsTheSimNumberAndAnotherPhoneSwitchesType() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setLine1Number("13812345678");
        shadowOf(telephony).setSimOperator("46003");
        open();
        assertEquals(null, content.findViewWithTag("phone"));
        assertEquals("138****5678", ((TextView) view("phone_num_tv")).getText().toString());
        assertEquals(View.VISIBLE, view("ll_ctcc_info").getVisibility());
        Spanned tip = (Spanned) ((TextView) view("kwai_user_proto_tip")).getText();
        assertEquals("登录平台账号即同意《用户协议》和《中国电信认证服务条款》", tip.toString());
        assertEquals(2, tip.getSpans(0, tip.length(), ClickableSpan.class).length);
        view("phone_quick_login_another_phone").performClick();
        assertTrue(content.findViewWithTag("phone").isShown());
        assertEquals(null, view("phone_num_tv"));
    }

    @Test
    public void presenterRefreshesTheSignedInTokenAndLogsInVisitorsAndQQ() throws Exception {
        open();
        tap("tourist");
        assertTrue(new JSONObject(answer).getJSONObject("gameToken").getBoolean("tourist"));
        UnityConsole.call("login");
        open();
        tap("kwai");
        JSONObject refreshed = new JSONObject(answer);
        assertEquals("kwai.localtoken.login", refreshed.getString("command"));
        assertEquals(KwaiUserDispatcher.getInstance().getUserInfo().gameId, refreshed.getJSONObject("gameToken").getString("gameId"));
        assertTrue(refreshed.getJSONObject("gameToken").getBoolean("loginByRefreshToken"));
        open();
        tap("qq");
        UnityConsole.settle(1000);
        assertEquals(1, new JSONObject(answer).getInt("errorCode"));
        assertEquals(null, content.findViewWithTag("qq"));
    }
}
