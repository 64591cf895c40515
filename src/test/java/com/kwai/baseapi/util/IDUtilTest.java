/*
 * Robolectric tests of the device id. A legal ANDROID_ID yields ANDROID_ followed by that id,
 * which stays fixed when the setting changes and is written to the all_in_sdk preferences. A
 * non-hex ANDROID_ID yields a generated id that comes back unchanged on the next call.
 */
package com.kwai.baseapi.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import com.kwai.common.utils.DataUtil;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The device id that the channel SDK answers. */
@RunWith(RobolectricTestRunner.class)
public class IDUtilTest {
    @Test
    public void deviceIdIsStableAcrossCallsAndKeptForRestarts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        assertEquals("ANDROID_0123456789abcdef", DataUtil.getDeviceId());
        // Changing the setting after the first read leaves the answer as it was, so the first id
        // is kept.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "fedcba9876543210");
        assertEquals("ANDROID_0123456789abcdef", DataUtil.getDeviceId());
        // Idling the main looper lets any queued preference write finish before the XML file is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        File prefs = new File(app.getDataDir(), "shared_prefs/all_in_sdk.xml");
        assertTrue(new String(Files.readAllBytes(prefs.toPath())).contains("ANDROID_0123456789abcdef"));
    }

    @Test
    public void withoutALegalAndroidIdAGeneratedIdIsKept() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "not-hex");
        String id = IDUtil.getDeviceId(app);
        // A generated id still starts with ANDROID_ and 16 hex digits, followed by an underscore
        // and more text.
        assertTrue(id, id.matches("ANDROID_[0-9a-f]{16}_.+"));
        assertEquals(id, IDUtil.getDeviceId(app));
    }
}
