/*
 * Robolectric test that starts the shield through a console runGameShield call and then checks
 * what that call left behind. The extra map must hold the event's user and role ids under
 * commonParam, together with DataUtil's device id and channel, and the event itself under
 * eventParam. The config request must have claimed its idle flag and logged a charset error, and a
 * network callback must be registered. The game activity must be the tracked top activity, and
 * MxSecCipher must round-trip bytes.
 */
package com.kuaishou.game.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.kuaishou.game.security.core.action.alert.ActivityTracker;
import com.kuaishou.game.security.core.configio.MxSecCipher;
import com.kuaishou.game.security.net.ConfigRequester;
import com.kwai.common.utils.DataUtil;
import com.unity3d.player.UnityConsole;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class KGameShieldTest {
    @Test
    public void runGameShieldBuildsParamsRequestsConfigAndTracksTheGame() throws Exception {
        UnityConsole.settleMs = 200;
        Activity game = UnityConsole.start();
        // The flag is set idle first, so the assertFalse after the call proves that this call
        // claimed it; if another test had left it false, the check would pass with no request
        // made.
        ConfigRequester.configIdle.set(true);

        // The JSON's userId, roleId and event are the values expected below under commonParam's
        // userID and roleID and under eventParam.
        UnityConsole.call("compatible {\"eventType\":\"runGameShield\",\"userId\":\"u42\",\"roleId\":\"r7\",\"event\":\"login\"}");

        Map<String, Object> extra = KGameShield.getInstance().getExtraMap();
        Map<?, ?> common = (Map<?, ?>) extra.get("commonParam");
        assertEquals("u42", common.get("userID"));
        assertEquals("r7", common.get("roleID"));
        // did and channel are compared with DataUtil's own answers rather than fixed strings, so
        // the test holds for whatever id and channel the device yields.
        assertEquals(DataUtil.getDeviceId(), common.get("did"));
        assertEquals(DataUtil.getChannel(), common.get("channel"));
        assertEquals("login", extra.get("eventParam"));
        // The config request is built and stops at CryptoUtil's hidden charset name.
        assertFalse(ConfigRequester.configIdle.get());
        assertTrue(ShadowLog.getLogsForTag("KGameShield").stream()
                .anyMatch(l -> l.throwable instanceof java.nio.charset.IllegalCharsetNameException));
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A non-empty callback list on the shadowed ConnectivityManager shows that the start
        // registered for network changes.
        assertFalse(shadowOf(cm).getNetworkCallbacks().isEmpty());
        assertSame(game, ActivityTracker.getInstance().getTopActivity());
        // The start registers the security SDK's wrapper with MXSec.
        byte[] plain = "config".getBytes();
        MxSecCipher cipher = new MxSecCipher();
        assertArrayEquals(plain, cipher.decrypt(cipher.encrypt(plain)));
    }
}
