package com.kuaishou.game.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.kuaishou.game.security.bean.BaseBean;
import com.kuaishou.game.security.core.action.alert.ActivityTracker;
import com.kuaishou.game.security.core.configio.MxSecCipher;
import com.kuaishou.game.security.net.ConfigRequester;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class KGameShieldTest {
    /** The bean as GameApplication.runGameShield builds it from the game's JSON. */
    static BaseBean runGameShieldBean() {
        BaseBean bean = new BaseBean();
        bean.setKpn("YOUR_KPN");
        bean.setUserId("u42");
        bean.setAppKey("YOUR_APP_KEY");
        bean.setGameId("YOUR_GAME_ID");
        bean.setChannel("ks");
        bean.setRoleId("r7");
        bean.setEvent("{\"scene\":\"battle\"}");
        bean.setDid("did-1");
        return bean;
    }

    @Test
    public void initBuildsParamsRequestsConfigAndTracksActivities() {
        Application app = RuntimeEnvironment.getApplication();
        ConfigRequester.configRequesting.set(true);

        KGameShield.getInstance().init(app, runGameShieldBean());

        Map<String, Object> extra = KGameShield.getInstance().getExtraMap();
        Map<?, ?> common = (Map<?, ?>) extra.get("commonParam");
        assertEquals("u42", common.get("userID"));
        assertEquals("r7", common.get("roleID"));
        assertEquals("did-1", common.get("did"));
        assertEquals("{\"scene\":\"battle\"}", extra.get("eventParam"));
        // The config request is built and stops at CryptoUtil's hidden charset name.
        assertFalse(ConfigRequester.configRequesting.get());
        assertTrue(ShadowLog.getLogsForTag("KGameShield").stream()
                .anyMatch(l -> l.throwable instanceof java.nio.charset.IllegalCharsetNameException));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        assertEquals(1, shadowOf(cm).getNetworkCallbacks().size());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(activity, ActivityTracker.getInstance().getTopActivity());
        // init registers the security SDK's wrapper with MXSec.
        byte[] plain = "config".getBytes();
        MxSecCipher cipher = new MxSecCipher();
        assertArrayEquals(plain, cipher.decrypt(cipher.encrypt(plain)));
    }
}
