/*
 * Robolectric tests of the ad layer, run through the UnityGame base. Setup and initAd are checked
 * through their log lines, and GAdApi.attachBaseContext must refuse params lacking a market or an
 * oversea env. A shown ad must close with a callback when its activity finishes, while LifeUtil
 * reports the background. LifeUtil.init must save the game's orientation and screen size, and
 * AdPluginUtil.copyTo must copy a stream byte for byte.
 */
package com.kwai.allin.ad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.graphics.Point;

import com.kwai.allin.ad.utils.AdPluginUtil;
import com.unity3d.player.UnityConsole;
import com.unity3d.player.UnityGame;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** The ad API and the ad lifecycle. */
@RunWith(RobolectricTestRunner.class)
public class AdApiTest extends UnityGame {
    @After
    public void noFill() {
        // ADApi's singleton outlives each test, and one test sets fill to true to get an ad
        // loaded, so it is reset after every test.
        ReflectionHelpers.setField(ADApi.getApi(), "fill", false);
    }

    private static long logs(String tag, String prefix) {
        // Counts the lines logged under a tag whose message starts with the prefix, across
        // everything logged so far in the test.
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.startsWith(prefix)).count();
    }

    private static long adLogs(String prefix) {
        return logs("ADApi", prefix);
    }

    /** LifeUtil is one per process; Robolectric keeps it across tests but makes a new application for each. */
    private static void freshProcess() {
        ReflectionHelpers.setStaticField(LifeUtil.class, "util", new LifeUtil());
    }

    @Test
    public void attachAndInitReachTheAdSdkAndBadParametersAreRefused() throws Exception {
        // Exactly one setup line exists before this test calls game, with the appId, channel and
        // market the game was configured with.
        assertEquals(1, adLogs("setup appId=YOUR_KWAI_APP_ID channel=kwai market=kwai test=false"));
        game("initAd");
        assertEquals(1, adLogs("debug=false"));
        // The host's channel and privacy agreement come through AdAllInProxyManager.
        assertEquals(1, adLogs("init with 1 networks, channel kwai, privacy agreed true"));
        assertEquals(1, logs("KanasManager", "privacy state true"));
        assertEquals(0, logs("GAdApi", "initAgreePrivacy error"));

        Application app = RuntimeEnvironment.getApplication();
        GAdApi.GAdParam noMarket = new GAdApi.GAdParam();
        noMarket.appId = "a1";
        // An appId without publishAppMarket throws NullPointerException.
        assertThrows(NullPointerException.class, () -> GAdApi.attachBaseContext(app, noMarket));
        GAdApi.GAdOverseaParam noEnv = new GAdApi.GAdOverseaParam();
        noEnv.appId = "a1";
        noEnv.publishAppMarket = "m1";
        noEnv.overseaEnv = "";
        // With both appId and market set, an empty overseaEnv still throws.
        assertThrows(NullPointerException.class, () -> GAdApi.attachBaseContext(app, noEnv));
        // The setup line count is still 1, so neither refused call logged a setup.
        assertEquals(1, adLogs("setup"));
    }

    @Test
    public void aShownAdClosesWhenItsPageEndsAndTheAdSdkHearsTheAppGoToTheBackground() throws Exception {
        freshProcess();
        // After freshProcess, onAppCreate ties LifeUtil to this test's application rather than an
        // earlier test's.
        LifeUtil.getInstance().onAppCreate(RuntimeEnvironment.getApplication());
        ReflectionHelpers.setField(ADApi.getApi(), "fill", true);
        // game returns the console output of initAd, a loadAd for slot kwai of type 3 and showAd,
        // in that order.
        String shown = game("initAd", "loadAd {\"loadType\":\"loadAdByType\",\"slotId\":\"kwai\",\"type\":3}", "showAd {\"extra\":\"e1\"}");
        assertTrue(shown, shown.contains("OnSdkCallback onAdShow@"));
        // Clearing out keeps only the output caused by finishing the page.
        out.reset();
        game.finish();
        // The wait gives the close callback and the lifecycle logs time to arrive.
        UnityConsole.settle(300);
        // The close callback names slot videoposition_v1, not the kwai value passed to loadAd.
        assertTrue(out.toString(), out.toString().contains("OnSdkCallback onAdClose@{\"channel\":\"kwai\",\"slotId\":\"videoposition_v1\""));
        assertEquals(1, logs("LifeUtil", "background"));
        assertEquals(1, adLogs("app background"));
    }

    @Test
    public void initWithTheGameActivityFirstSavesItsOrientation() {
        freshProcess();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Landscape is requested before init so that init reads it.
        game.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        LifeUtil.getInstance().init(game);
        Point size = new Point();
        game.getWindowManager().getDefaultDisplay().getRealSize(size);
        // Saved as orientation, width and height; SCREEN_ORIENTATION_LANDSCAPE is 0, so a 1920 by
        // 1080 display would give 0,1920,1080.
        assertEquals("0," + size.x + "," + size.y, game.getSharedPreferences("allin_ad", 0).getString("config_splash_orientation", ""));
        // getAppContext is the activity's application, not the activity itself.
        assertEquals(game.getApplication(), LifeUtil.getInstance().getAppContext());
    }

    @Test
    public void pluginFilesAreCopiedWhole() throws Exception {
        byte[] bytes = new byte[10000];
        Arrays.fill(bytes, (byte) 7);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "plugins/ad.apk");
        // The plugins directory does not exist under the fresh cache dir, so a true result and a
        // readable file show that copyTo created it and wrote all 10000 bytes.
        assertTrue(AdPluginUtil.copyTo(new ByteArrayInputStream(bytes), file));
        assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));
    }
}
