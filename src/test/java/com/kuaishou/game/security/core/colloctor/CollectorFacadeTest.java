/*
 * Robolectric test that signs the package, starts the shield with user id u42 and parses the JSON
 * string returned by DeviceInfo.collectData. It expects the model and device id under b4, six
 * environment entries under b7 with c4 set to 1, and the user id under b6's commonParam. It also
 * expects an empty c1 list under b5, 100 under b3, and both b1 and b2 present.
 */
package com.kuaishou.game.security.core.colloctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.Signature;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.kuaishou.game.security.KGameShield;
import com.kuaishou.game.security.bean.BaseBean;
import com.kuaishou.game.security.util.DeviceInfo;
import com.kwai.baseapi.util.IDUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CollectorFacadeTest {
    @Test
    public void collectDataReturnsEachCollectorsSection() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A device's package is signed; Robolectric's is not until the test signs it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("0a0b0c")};
        BaseBean bean = new BaseBean();
        bean.setUserId("u42");
        KGameShield.getInstance().init(app, bean);

        // collectData returns text, not an object, so it is parsed here; each top-level key holds
        // one collector's section.
        JSONObject data = new JSONObject(DeviceInfo.collectData());

        JSONObject device = data.getJSONObject("b4");
        assertEquals(Build.MODEL, device.getString("c1"));
        assertEquals(IDUtil.getDeviceId(app), device.getString("c5"));
        // c8 is the four-letter string "null", not a JSON null, so getString succeeds on it.
        assertEquals("null", device.getString("c8"));
        JSONObject environment = data.getJSONObject("b7");
        assertEquals(6, environment.length());
        assertEquals(1, environment.getInt("c4"));
        assertEquals("u42", data.getJSONObject("b6").getJSONObject("commonParam").getString("userID"));
        assertEquals(0, data.getJSONObject("b5").getJSONArray("c1").length());
        assertEquals(100, data.getInt("b3"));
        assertTrue(data.has("b1") && data.has("b2"));

        // From Android 10 the platform keeps the phone's identifiers from an app with the permission.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // READ_PHONE_STATE is granted while the shadowed TelephonyManager refuses the read, and c8
        // must still come out as "null"; the next line collects afresh instead of reusing data.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        assertEquals("null", new JSONObject(DeviceInfo.collectData()).getJSONObject("b4").getString("c8"));
    }
}
