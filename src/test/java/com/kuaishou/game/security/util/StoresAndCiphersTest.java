/*
 * Robolectric tests of storage and byte transforms. PrefsStore round-trips a string, an int and a
 * long while the raw share_data text stays unreadable, and PolicyStore reads pv from the stored
 * policy. ConfigStore keeps key values and files, and both ByteCipher implementations, Rc4Cipher,
 * the Base64 codec and a nano protobuf message round-trip. MXSec init and SystemInfo's memory
 * readings are checked too.
 */
package com.kuaishou.game.security.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.dranorix.security.MXSec;
import com.kuaishou.dfp.envdetect.sysinfo.SystemInfo;
import com.kuaishou.ds.sdk.proto.nano.DSNewsPullDataLog;
import com.kuaishou.game.security.core.configio.Base64Codec;
import com.kuaishou.game.security.core.configio.ByteCipher;
import com.kuaishou.game.security.core.configio.RotatingKeyCipher;
import com.kuaishou.game.security.core.configio.XorMaskCipher;
import com.kuaishou.game.security.core.data.ConfigStore;
import com.google.protobuf.nano.MessageNano;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoresAndCiphersTest {
    @Test
    public void storesKeepValuesEncryptedAndReadThemBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrefsStore.putValue(app, "all_policy", "{\"pv\":3}");
        PrefsStore.putValue(app, "config_ver", 5);
        PrefsStore.putValue(app, "log_last_report_time", 7L);
        // Each default passed to getValue has the same type as the stored value: "" for the
        // string, 0 for the int and 0L for the long.
        assertEquals("{\"pv\":3}", PrefsStore.getValue(app, "all_policy", ""));
        assertEquals(5, PrefsStore.getValue(app, "config_ver", 0));
        assertEquals(7L, PrefsStore.getValue(app, "log_last_report_time", 0L));
        // PolicyStore finds pv 3 inside the JSON stored under all_policy.
        assertEquals(3, PolicyStore.getPolicyVersion(app));
        // The same key read through plain SharedPreferences lacks "pv", which shows that
        // PrefsStore does not write the JSON as it is.
        assertFalse(app.getSharedPreferences("share_data", Context.MODE_PRIVATE).getString("all_policy", "").contains("pv"));

        ConfigStore store = new ConfigStore(app);
        // An unset key reads back as null, and so does a file that was never saved.
        assertNull(store.getValue("absent"));
        store.putValue("rule", "on");
        assertEquals("on", store.getValue("rule"));
        assertTrue(store.saveFile("policy", "line"));
        assertEquals("line", store.readFileSync("policy"));
        assertNull(store.readFileSync("absent"));
    }

    @Test
    public void ciphersRoundTrip() throws Exception {
        byte[] plain = "security config 0123456789".getBytes();
        for (ByteCipher cipher : new ByteCipher[]{new XorMaskCipher(), new RotatingKeyCipher()}) {
            byte[] secret = cipher.encrypt(plain);
            // The ciphertext must differ from the plaintext, so a cipher that returned its input
            // would fail here even though it round-trips.
            assertFalse(java.util.Arrays.equals(plain, secret));
            assertArrayEquals(plain, cipher.decrypt(secret));
        }
        RotatingKeyCipher rotating = new RotatingKeyCipher();
        // One RotatingKeyCipher gives equal output for the same input twice, so its key state does
        // not carry over from one call to the next.
        assertArrayEquals(rotating.encrypt(plain), rotating.encrypt(plain));
        byte[] key = "k3y".getBytes();
        assertArrayEquals(plain, Rc4Cipher.decrypt(Rc4Cipher.encrypt(plain, key), key));
        // ByteCipherUtil.decrypt reads Rc4Cipher output with the same key, and with an empty key
        // it returns null instead of throwing.
        assertArrayEquals(plain, ByteCipherUtil.decrypt(Rc4Cipher.encrypt(plain, key), key));
        assertNull(ByteCipherUtil.decrypt(plain, new byte[0]));
        Base64Codec codec = new Base64Codec();
        // encode returns a String, so it is turned back into bytes for decode.
        assertArrayEquals(plain, codec.decode(codec.encode(plain).getBytes()));

        DSNewsPullDataLog log = new DSNewsPullDataLog();
        log.userId = "u42";
        log.type = 2;
        log.timestamp = 1700000000000L;
        DSNewsPullDataLog back = DSNewsPullDataLog.parseFrom(MessageNano.toByteArray(log));
        assertEquals("u42", back.userId);
        // targetId was never set and parses back as "" rather than null.
        assertEquals("", back.targetId);
        assertEquals(1700000000000L, back.timestamp);
        assertTrue(SystemInfo.getTotalMemory() > 0);
        Application app = RuntimeEnvironment.getApplication();
        // init returns the MXSec instance, so getContext can be chained onto it; the supplier
        // given to init yields null.
        assertEquals(app, MXSec.get().init(app, () -> null).getContext());
        // The runtime memory reading is two decimal numbers joined by a colon, such as 512:256.
        assertTrue(SystemInfo.getRuntimeMemoryInfo().matches("\\d+:\\d+"));
    }
}
