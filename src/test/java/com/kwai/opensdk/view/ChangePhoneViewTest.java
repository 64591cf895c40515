package com.kwai.opensdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.kwai.common.internal.router.KwaiRouter;
import com.kwai.common.internal.router.KwaiRouterCatalog;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.unity3d.player.UnityConsole;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** Job 35: changing the bound phone through the router's change-phone view. */
@RunWith(RobolectricTestRunner.class)
public class ChangePhoneViewTest {
    @Test
    public void aConfirmedCodeReportsTheNewPhoneAndAWrongOneIsTold() throws Exception {
        UnityConsole.settleMs = 200;
        Activity game = UnityConsole.start();
        UnityConsole.call("login");
        UnityConsole.call("tap tourist");
        final String[] result = new String[1];
        KwaiRouter.getInstance().get(KwaiRouterCatalog.VIEW_CHANGE_PHONE).with(ChangePhoneView.KEY_PHONE, "13800000000")
                .request(new KwaiRouter.RouterResponse() {
                    @Override
                    public void handleResponse(String answer) {
                        result[0] = answer;
                    }
                });
        View content = game.findViewById(android.R.id.content);
        ((TextView) content.findViewWithTag("new_phone")).setText("13900000000");
        content.findViewWithTag("send_code").performClick();
        List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("SMS");
        String code = sms.get(sms.size() - 1).msg.replaceAll(".*: ", "");
        ((TextView) content.findViewWithTag("code")).setText(code.equals("000000") ? "000001" : "000000");
        content.findViewWithTag("confirm").performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("wrong code", shadowOf(dialog).getMessage().toString());
        assertNull(result[0]);

        content.findViewWithTag("send_code").performClick();
        code = ShadowLog.getLogsForTag("SMS").get(sms.size()).msg.replaceAll(".*: ", "");
        ((TextView) content.findViewWithTag("code")).setText(code);
        content.findViewWithTag("confirm").performClick();
        assertEquals("{\"code\":\"1\",\"uid\":\"" + KwaiUserDispatcher.getInstance().getUserInfo().gameId + "\",\"phone\":\"13900000000\"}", result[0]);
        assertNull(content.findViewWithTag("confirm"));
    }
}
