package com.kwai.allin.ad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.graphics.Point;

import com.kwai.allin.ad.utils.AdPluginUtil;
import com.unity3d.player.UnityConsole;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** Job 37: the ad API and the ad lifecycle. */
@RunWith(RobolectricTestRunner.class)
public class AdApiTest {
    private static long adLogs(String prefix) {
        return ShadowLog.getLogsForTag("ADApi").stream().filter(l -> l.msg.startsWith(prefix)).count();
    }

    /** LifeUtil is one per process; Robolectric keeps it across tests but makes a new application for each. */
    private static void freshProcess() {
        ReflectionHelpers.setStaticField(LifeUtil.class, "util", new LifeUtil());
    }

    @Test
    public void attachAndInitReachTheAdSdkAndBadParametersAreRefused() throws Exception {
        assertEquals(1, adLogs("setup appId=YOUR_KWAI_APP_ID channel=kwai market=kwai test=false"));
        UnityConsole.settleMs = 200;
        UnityConsole.start();
        UnityConsole.call("initAd");
        assertEquals(1, adLogs("debug=false"));
        assertEquals(1, adLogs("init with 1 networks"));

        Application app = RuntimeEnvironment.getApplication();
        GAdApi.GAdParam noMarket = new GAdApi.GAdParam();
        noMarket.appId = "a1";
        assertThrows(NullPointerException.class, () -> GAdApi.attachBaseContext(app, noMarket));
        GAdApi.GAdOverseaParam noEnv = new GAdApi.GAdOverseaParam();
        noEnv.appId = "a1";
        noEnv.publishAppMarket = "m1";
        noEnv.overseaEnv = "";
        assertThrows(NullPointerException.class, () -> GAdApi.attachBaseContext(app, noEnv));
        assertEquals(1, adLogs("setup"));
    }

    @Test
    public void backgroundAndForegroundAreReportedWhenActivitiesStopAndResume() {
        freshProcess();
        RuntimeEnvironment.getApplication().onCreate();
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        List<String> heard = new ArrayList<>();
        LifeUtil.getInstance().register("splash", new LifeUtil.LifeListener(game.get()) {
            @Override
            public void onBackground() {
                heard.add("background");
            }

            @Override
            public void onForeground() {
                heard.add("foreground");
            }
        });
        AdAllInProxyManager.getInstance().setForeAndBackListener(new AdAllInProxyManager.ForeAndBackListener() {
            @Override
            public void foreground() {
                heard.add("app foreground");
            }

            @Override
            public void background() {
                heard.add("app background");
            }
        });
        game.pause().stop();
        game.restart().resume();
        assertEquals(Arrays.asList("app background", "background", "app foreground", "foreground"), heard);
    }

    @Test
    public void initWithTheGameActivityFirstSavesItsOrientation() {
        freshProcess();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        game.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        LifeUtil.getInstance().init(game);
        Point size = new Point();
        game.getWindowManager().getDefaultDisplay().getRealSize(size);
        assertEquals("0," + size.x + "," + size.y, game.getSharedPreferences("allin_ad", 0).getString("config_splash_orientation", ""));
        assertEquals(game.getApplication(), LifeUtil.getInstance().getAppContext());
    }

    @Test
    public void pluginFilesAreCopiedWholeAndClassesMadeByName() throws Exception {
        byte[] bytes = new byte[10000];
        Arrays.fill(bytes, (byte) 7);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "plugins/ad.apk");
        assertTrue(AdPluginUtil.copyTo(new ByteArrayInputStream(bytes), file));
        assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));
        assertTrue(AdPluginUtil.getInstance("java.util.ArrayList", List.class, null) instanceof ArrayList);
        assertNull(AdPluginUtil.getInstance("com.kwai.allin.ad.Missing", Object.class, null));
    }
}
