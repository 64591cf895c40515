package com.kuaishou.game.security.core.scan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.ParceledListSlice;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import com.kuaishou.game.security.core.scan.util.AhoCorasick;
import com.kuaishou.game.security.core.scan.work.FileContentScan;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScanEngineTest.PackageService.class)
public class ScanEngineTest {
    /**
     * Robolectric's package service binder answers no raw transaction; on a device it lists the
     * installed packages, as this one does from Robolectric's package manager.
     */
    @Implements(className = "android.os.ServiceManager", isInAndroidSdk = false)
    public static class PackageService extends ShadowServiceManager {
        private static final String DESCRIPTOR = "android.content.pm.IPackageManager";

        @Implementation
        protected static IBinder getService(String name) {
            if (!"package".equals(name)) {
                return ShadowServiceManager.getService(name);
            }
            return new Binder(DESCRIPTOR) {
                @Override
                protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                    if (code == INTERFACE_TRANSACTION) {
                        reply.writeString(DESCRIPTOR);
                        return true;
                    }
                    data.enforceInterface(DESCRIPTOR);
                    reply.writeNoException();
                    reply.writeInt(1);
                    new ParceledListSlice<>(RuntimeEnvironment.getApplication().getPackageManager()
                            .getInstalledPackages(data.readInt())).writeToParcel(reply, 0);
                    return true;
                }
            };
        }
    }

    /** A work of the policy; its score tells its hits apart. */
    private static String work(int score, int code, int mode, String items) {
        return "{\"si\":" + score + ",\"st\":0,\"bt\":" + code + ",\"op\":" + mode + ",\"ft\":" + items + "}";
    }

    private static long hit(long score, long item, long match) {
        return ScanRule.packBits(1, 2, score, item, match);
    }

    @Test
    public void policyFindsTheFilePropertyAndPackageThatAreThere() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getFilesDir(), "hook.cfg");
        Files.write(file.toPath(), "inject frida-agent".getBytes());
        ShadowSystemProperties.override("ro.test.hook", "magisk-26");
        PackageInfo cheat = new PackageInfo();
        cheat.packageName = "com.cheat.tool";
        shadowOf(app.getPackageManager()).installPackage(cheat);
        String policy = "{\"po\":{\"pl\":1,\"fc\":5,\"fv\":1,\"fm\":\"m\",\"fd\":[{\"mt\":1,\"mi\":2,\"dt\":["
                + work(1, 101, 1, "[\"com.absent\",\"com.cheat.tool\"]") + ","
                + work(2, 201, 1, "[\"" + file + "\",\"/absent/file\"]") + ","
                + work(3, 203, 1, "[{\"n\":\"" + file + "\",\"t\":1,\"f\":[\"xposed\",\"frida\"]}]") + ","
                + work(4, 301, 1, "[\"ro.absent\",\"ro.test.hook\"]") + ","
                + work(5, 302, 1, "[{\"n\":\"ro.test.hook\",\"f\":[\"su\",\"magisk\"]}]")
                + "]}]}}";

        ScanEngine engine = new ScanEngine(app, policy);
        assertTrue(engine.isReady());
        assertTrue(engine.run());

        assertEquals(Arrays.asList(hit(1, 1, 0), hit(2, 0, 0), hit(3, 0, 1), hit(4, 1, 0), hit(5, 0, 1)),
                engine.getResults());
    }

    @Test
    public void configSortsWorksByCodeAndRejectsBadPolicies() throws Exception {
        ScanConfig config = new ScanConfig(RuntimeEnvironment.getApplication());
        String policy = "{\"po\":{\"pl\":60,\"fc\":4,\"fv\":7,\"fm\":\"meta\",\"fd\":[{\"mt\":1,\"mi\":2,\"dt\":["
                + work(0, 601, 1, "[\"a\"]") + "," + work(0, 603, 1, "[{\"n\":\"p\",\"t\":1,\"f\":[\"k\"]}]") + ","
                + work(0, 604, 1, "[\"b\"]") + "," + work(0, 999, 1, "[]") + "]}]}}";
        assertTrue(config.parse(policy));
        assertEquals(60, config.getPollInterval());
        assertEquals(7, config.getFeatureVersion());
        assertEquals(2, config.getWorkList().size());
        assertEquals(1, config.getHookWorks().size());
        assertEquals(1, config.getReflectWorks().size());
        assertEquals(0, config.getScanItems().size());
        assertEquals(false, new ScanConfig(null).parse("{\"p\":{}}"));
    }

    @Test
    public void matchingFindsEveryKeywordOnceOrWholeTextPatterns() {
        AhoCorasick trie = new AhoCorasick();
        trie.addKeyword(new AhoCorasick.Keyword("he", 0));
        trie.addKeyword(new AhoCorasick.Keyword("she", 1));
        trie.addKeyword(new AhoCorasick.Keyword("hers", 2));
        assertEquals(3, trie.search("ushers").size());
        ArrayList<String> words = new ArrayList<>(Arrays.asList("hers", "his", "she", "he"));
        assertArrayEquals(new Integer[]{2, 3, 0}, FileContentScan.matchIndices("ushers and she", words, 1));
        ArrayList<String> patterns = new ArrayList<>(Arrays.asList("ush.*", "she"));
        assertArrayEquals(new Integer[]{0}, FileContentScan.matchIndices("ushers", patterns, 2));
        assertEquals(0, FileContentScan.matchIndices("ushers", words, 3).length);
    }
}
