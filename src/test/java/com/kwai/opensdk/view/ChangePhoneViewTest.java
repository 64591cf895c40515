/*
 * Logs in by phone, opens the user centre and, from its title button, the change-phone view, then
 * binds a new number. A wrong code is refused with an alert. After a fresh code is confirmed, the
 * view reopened from the user centre reports the new number.
 */
package com.kwai.opensdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.kwai.common.AppForegroundStatusTracker;
import com.kwai.common.internal.view.FrameViewContainer;
import com.unity3d.player.UnityGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The user centre of a phone login leads to the change-phone view, which binds a new number. */
@RunWith(RobolectricTestRunner.class)
public class ChangePhoneViewTest extends UnityGame {
    @Test
    public void theUserCentreChangesTheBoundPhoneByAConfirmedCodeAndTellsAWrongOne() throws Exception {
        game("login", "type phone 13800138000", "tap view_normal_login_tv");
        game("type sms_code " + smsCode("13800138000"), "showUserCenter");
        Activity page = AppForegroundStatusTracker.getInstance().getCurrentForegroundActivity();
        // The user centre page keeps its WebView as the second child of the first child of its
        // content view.
        WebView web = (WebView) ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("/web/app/user/center"));

        game("tap right_title");
        // The change-phone view starts with the number the account logged in with.
        assertEquals("13800138000", ((ChangePhoneView) FrameViewContainer.getCurrent().getTopFrame()).getBindPhone());
        game("type new_phone 13900000000", "tap send_code");
        String code = smsCode("13900000000");
        // Types a code sure to differ from the one sent: 000001 when the real code is 000000,
        // otherwise 000000.
        game("type code " + (code.equals("000000") ? "000001" : "000000"), "tap confirm");
        assertEquals("wrong code", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        game("tap send_code");
        game("type code " + smsCode("13900000000"), "tap confirm", "showUserCenter", "tap right_title");
        assertEquals("13900000000", ((ChangePhoneView) FrameViewContainer.getCurrent().getTopFrame()).getBindPhone());
    }
}
