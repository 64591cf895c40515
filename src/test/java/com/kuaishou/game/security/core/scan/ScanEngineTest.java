/*
 * Robolectric tests for policy scanning. ScanEngine runs a JSON policy against a real file, an
 * overridden system property and the app's own package, and yields one packed hit per work.
 * ScanConfig parses a policy into a poll interval, a feature version and lists split by work code,
 * and refuses a policy holding only a p key. AhoCorasick and FileContentScan.matchIndices find
 * keywords or patterns in text.
 */
package com.kuaishou.game.security.core.scan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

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
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class ScanEngineTest {
    /** A work of the policy; its score tells its hits apart. */
    private static String work(int score, int code, int mode, String items) {
        // Builds one dt entry: si is the score, bt the work code, op the mode and ft the items,
        // with st fixed at 0; for example work(1, 101, 1, "[\"a\"]") gives
        // {"si":1,"st":0,"bt":101,"op":1,"ft":["a"]}.
        return "{\"si\":" + score + ",\"st\":0,\"bt\":" + code + ",\"op\":" + mode + ",\"ft\":" + items + "}";
    }

    private static long hit(long score, long item, long match) {
        // Expected engine result: packBits with the same 1 and 2 as the policy's mt and mi, then
        // the work's score, the index of the item that hit and the index of the matching keyword
        // or pattern.
        return ScanRule.packBits(1, 2, score, item, match);
    }

    @Test
    public void policyFindsTheFilePropertyAndPackageThatAreThere() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        host.Device.boot(app);
        File file = new File(app.getFilesDir(), "hook.cfg");
        Files.write(file.toPath(), "inject frida-agent".getBytes());
        ShadowSystemProperties.override("ro.test.hook", "magisk-26");
        // Six works scored 1 to 6 cover package, file, file content, property and property
        // content, plus a property pattern in mode 2, and each lists an absent entry beside a
        // present one.
        String policy = "{\"po\":{\"pl\":1,\"fc\":5,\"fv\":1,\"fm\":\"m\",\"fd\":[{\"mt\":1,\"mi\":2,\"dt\":["
                + work(1, 101, 1, "[\"com.absent\",\"" + app.getPackageName() + "\"]") + ","
                + work(2, 201, 1, "[\"" + file + "\",\"/absent/file\"]") + ","
                + work(3, 203, 1, "[{\"n\":\"/absent/file\",\"t\":1,\"f\":[\"frida\"]},{\"n\":\"" + file
                        + "\",\"t\":1,\"f\":[\"xposed\",\"frida\"]}]") + ","
                + work(4, 301, 1, "[\"ro.absent\",\"ro.test.hook\"]") + ","
                + work(5, 302, 1, "[{\"n\":\"ro.test.hook\",\"f\":[\"su\",\"magisk\"]}]") + ","
                + work(6, 301, 2, "[\"ro.absent\",\"(?s).*\"]")
                + "]}]}}";

        ScanEngine engine = new ScanEngine(app, policy);
        assertTrue(engine.isReady());
        assertTrue(engine.run());

        // A rule's absent file skips only that rule; a getprop pattern hit names its item.
        assertEquals(Arrays.asList(hit(1, 1, 0), hit(2, 0, 0), hit(3, 1, 1), hit(4, 1, 0), hit(5, 0, 1), hit(6, 1, 0)),
                engine.getResults());
    }

    @Test
    public void configSortsWorksByCodeAndRejectsBadPolicies() throws Exception {
        // Built on the application here, while the last assertion shows that parse also runs on a
        // config made with a null context.
        ScanConfig config = new ScanConfig(RuntimeEnvironment.getApplication());
        String policy = "{\"po\":{\"pl\":60,\"fc\":4,\"fv\":7,\"fm\":\"meta\",\"fd\":[{\"mt\":1,\"mi\":2,\"dt\":["
                + work(0, 601, 1, "[\"a\"]") + "," + work(0, 603, 1, "[{\"n\":\"p\",\"t\":1,\"f\":[\"k\"]}]") + ","
                + work(0, 604, 1, "[\"b\"]") + "," + work(0, 999, 1, "[]") + "]}]}}";
        // Of the four works coded 601, 603, 604 and 999, two land in getWorkList, one in
        // getHookWorks, one in getReflectWorks and none in getScanItems, so the split goes by
        // code.
        assertTrue(config.parse(policy));
        // pl becomes the poll interval and fv the feature version.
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
        // Three hits in "ushers": she and he both end at index 3, and hers ends at index 5.
        assertEquals(3, trie.search("ushers").size());
        // A keyword added after a search is linked in by the next one.
        trie.addKeyword(new AhoCorasick.Keyword("us", 3));
        // The added "us" matches at index 0, which makes four hits.
        assertEquals(4, trie.search("ushers").size());
        ArrayList<String> words = new ArrayList<>(Arrays.asList("hers", "his", "she", "he"));
        // Mode 1 yields each keyword's index once: she and he end at index 3 and hers at 5, giving
        // 2, 3, 0; his never occurs, and the second "she" adds nothing.
        assertArrayEquals(new Integer[]{2, 3, 0}, FileContentScan.matchIndices("ushers and she", words, 1));
        ArrayList<String> patterns = new ArrayList<>(Arrays.asList("ush.*", "she"));
        // Mode 2 matches each entry as a regular expression against the whole text, so ush.*
        // matches while she, though it occurs inside the text, does not.
        assertArrayEquals(new Integer[]{0}, FileContentScan.matchIndices("ushers", patterns, 2));
        // Mode 3 yields an empty array for the same words and text.
        assertEquals(0, FileContentScan.matchIndices("ushers", words, 3).length);
    }
}
