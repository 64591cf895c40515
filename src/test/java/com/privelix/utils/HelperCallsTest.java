/*
 * Calls the helper classes that the game reaches through the Unity console, naming each class and
 * method as text, and checks their answers against what the Robolectric device itself reports. The
 * tests use game, the started activity, and out, the captured output, which both come from
 * UnityGame. Answers are compared as lines that begin with "=> ". Calls that reply on another
 * thread are waited on with await, which settles the console until the text appears. Two tests set
 * up their own pieces: a loopback HTTP server that plays the data centre, and an activity whose
 * assets lack the app's settings.
 */
package com.privelix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.fendedor.dataambush.DAEvent;
import com.fendedor.dataambush.DataCenterSender;
import com.kwai.common.utils.DataUtil;
import com.privelix.androidFun.MD5;
import com.sdk.adapter.WydKuaiShouActivity;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityConsole;
import com.unity3d.player.UnityGame;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** The helper classes that the game calls, through the app as it starts. */
@RunWith(RobolectricTestRunner.class)
public class HelperCallsTest extends UnityGame {
    /**
     * The link test sets this system property before starting the game again, and clearing it
     * after every test keeps it out of later ones.
     */
    @After
    public void clearLink() {
        System.clearProperty("link");
    }

    /** Waits for what another thread prints. */
    private String await(String text) throws Exception {
        // This tries up to 250 rounds of 20 ms, about five seconds. The output is returned either
        // way, so the caller's assertion can show what did arrive.
        for (int i = 0; i < 250 && !out.toString().contains(text); i++) {
            UnityConsole.settle(20);
        }
        return out.toString();
    }

    @Test
    public void androidFuntionAnswersFromTheDevice() throws Exception {
        // The device id is expected as the MD5 digest of ANDROID_ID, not the raw value.
        String androidId = Settings.Secure.getString(game.getContentResolver(), Settings.Secure.ANDROID_ID);
        assertEquals("=> " + MD5.md5Digest(androidId), game("com.privelix.androidFun.AndroidFuntion.getDeviceId").trim());
        game("com.privelix.androidFun.AndroidFuntion.SetScreen_ON");
        assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void clipboardCopiesAndReadsBackOrAnswersTheStringNull() throws Exception {
        // Two commands give two output lines, and the answer to the clipboard read is the second.
        // With nothing copied, that answer is the text null.
        assertEquals("=> null", game("new com.privelix.utils.ClipboardTools", "com.privelix.utils.ClipboardTools.getTextFromClipboard").split("\n")[1]);
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        // A clip that holds only a URI has no text, so the answer stays null.
        clipboard.setPrimaryClip(ClipData.newRawUri("photo", Uri.parse("content://media/1")));
        assertEquals("=> null", game("com.privelix.utils.ClipboardTools.getTextFromClipboard").trim());
        game("com.privelix.utils.ClipboardTools.copyTextToClipboard \"room 7731\"");
        // The second ClipboardTools class reads back what the first one copied, which shows that
        // both go through the system clipboard.
        assertEquals("=> room 7731", game("new com.fendedor.AndroidClipboard.ClipboardTools",
                "com.fendedor.AndroidClipboard.ClipboardTools.getTextFromClipboard").split("\n")[1]);
    }

    @Test
    public void deviceSystemAndDiskInfoComeFromTheDevice() throws Exception {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        ((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memory);
        // A positive availMem keeps a zero answer from passing merely by matching a zero device
        // value.
        assertTrue(memory.availMem > 0);
        assertEquals("=> " + memory.availMem, game("com.privelix.utils.DevicesInfo.getFreeMemory").trim());
        assertEquals("=> " + memory.availMem, game("com.privelix.utils.SystemInfo.getFreeMemory").trim());
        assertEquals("=> " + memory.availMem, game("com.privelix.unityplugin.SystemInfo.getFreeMemory").trim());
        // The signature hash is the hashCode of the first signature in the package info.
        int sign = game.getPackageManager().getPackageInfo(game.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0].hashCode();
        assertEquals("=> " + sign, game("com.privelix.utils.SystemInfo.getSignHashCode").trim());
        assertEquals("=> " + sign, game("com.privelix.unityplugin.SystemInfo.getSignHashCode").trim());

        // The first argument is the data and the second the relative path, and reading the same
        // path returns the data.
        game("com.privelix.utils.DiskUtil.writeExternalData {\"best\":83.2} rt2/save.json");
        assertEquals("=> {\"best\":83.2}", game("com.privelix.utils.DiskUtil.readExternalData rt2/save.json").trim());
        // A file that was never written answers an empty string, so only the arrow is left after
        // trim.
        assertEquals("=>", game("com.privelix.utils.DiskUtil.readExternalData rt2/none.json").trim());
        // A bare file name with no folder must round-trip the same way.
        game("com.privelix.utils.DiskUtil.writeExternalData {\"best\":91.5} ghost.txt");
        assertEquals("=> {\"best\":91.5}", game("com.privelix.utils.DiskUtil.readExternalData ghost.txt").trim());
        // Process names are expected joined by a bar, with a bar after each one, including the
        // last.
        assertEquals("=> com.tencent.mobileqq|com.tencent.mm|", game("com.privelix.utils.ProcessesUtil.getProcess").trim());
        assertEquals("=> 1.0", game("com.privelix.utils.SystemInfo.getVersionName").trim());
    }

    @Test
    public void phoneIdsNeedThePhonePermission() throws Exception {
        // Without the phone-state permission the id calls answer NoPermission and getUdid answers
        // empty.
        assertEquals("=> NoPermission", game("com.privelix.unityplugin.SystemInfo.getIMEI").trim());
        assertEquals("=> NoPermission", game("new com.privelix.utils.SystemInfo", "com.privelix.utils.SystemInfo.getIMSI").split("\n")[1]);
        assertEquals("=>", game("com.privelix.utils.UdidUtil.getUdid").trim());

        // Granting READ_PHONE_STATE through getPermission lets the following id reads go through
        // to the shadow TelephonyManager.
        game("com.privelix.androidFun.AndroidFuntion.getPermission Obj OnPerm android.permission.READ_PHONE_STATE");
        TelephonyManager telephony = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setDeviceId("861234050000017");
        shadowOf(telephony).setSubscriberId("460001234567890");
        assertEquals("=> 861234050000017", game("com.privelix.utils.SystemInfo.getIMEI").trim());
        // The udid begins with the device id and the subscriber id joined by hyphens. What follows
        // the last hyphen is not checked.
        assertTrue(game("com.privelix.utils.UdidUtil.getUdid").startsWith("=> 861234050000017-460001234567890-"));

        // Android 10 and later refuse the device ids even to an app with the permission.
        ReflectionHelpers.setStaticField(UdidUtil.class, "udid", "");
        // The cached udid was cleared just above, so getUdid computes it again. With both ids
        // refused, both parts are empty and the udid starts with two hyphens.
        shadowOf(telephony).setReadPhoneStatePermission(false);
        assertTrue(game("com.privelix.utils.UdidUtil.getUdid").startsWith("=> --"));
    }

    @Test
    public void deviceWithoutIdsGetsNoIdThatOthersShare() throws Exception {
        // With ANDROID_ID emptied, the generated id must differ from the digest of a zero-filled
        // id, which every such device would otherwise share.
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "");
        assertNotEquals("=> " + MD5.md5Digest("00000000000000000000000000000000"),
                game("com.fendedor.udid.IdetifyGenTool.generateDeviceUniqueIdentifier true currentActivity").trim());
    }

    @Test
    public void encryptedTextDecryptsToTheMessage() throws Exception {
        // substring(3) drops the leading arrow and space, leaving only the hex text.
        String encrypted = game("com.privelix.utils.DdfcGameUtil.wydEncrypt \"race 42\" key").trim().substring(3);
        assertEquals(18, encrypted.length());
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("race 42") || log.msg.equals("key")));
        // The output must not be the message merely written out in hex.
        assertFalse(encrypted.startsWith(DdfcGameUtil.bytesToHexString("race 42".getBytes())));
        // Upper-casing the hex shows that decryption accepts either letter case.
        assertEquals("=> race 42", game("com.privelix.utils.DdfcGameUtil.wydDecrypt " + encrypted.toUpperCase() + " key").trim());
    }

    @Test
    public void perfSocketEchoesToVivoSocketHandler() throws Exception {
        // Construction, connection and send run as one console call. The echo comes back on
        // another thread, so it is awaited.
        game("new com.privelix.vivo.perfsdkmon.PerfSdkmonUtil", "com.privelix.vivo.perfsdkmon.PerfSdkmonUtil.connect",
                "com.privelix.vivo.perfsdkmon.PerfSdkmonUtil.send {\"3\":\"60\"}");
        assertTrue(out.toString(), await("OnRev").contains("UnitySendMessage VivoSocketHandler OnRev {\"3\":\"60\"}"));
        game("com.privelix.vivo.perfsdkmon.PerfSdkmonUtil.onEnd");
    }

    @Test
    public void photoIsTakenCroppedAndSavedForTheGame() throws Exception {
        // The photo is cropped and the result comes back through a callback on another thread, so
        // the test awaits OnCropFinish.
        game("new com.privelix.devcamera.ImageCropperN", "com.privelix.devcamera.ImageCropperN.init currentActivity proxy",
                "com.privelix.devcamera.ImageCropperN.takeBigPicture");
        String answer = await("OnCropFinish");
        // The marker "ICropFinishCallback.OnCropFinish [" is 34 characters long, so this takes the
        // JSON between that marker and the last closing bracket.
        JSONObject json = new JSONObject(answer.substring(answer.indexOf("ICropFinishCallback.OnCropFinish [") + 34, answer.lastIndexOf(']')));
        assertEquals("OnTakePhotoFinish", json.getString("ReturnType"));
        // Both the full photo and its _mini copy must land in the files dir, and neither may be
        // empty.
        assertEquals(new File(game.getFilesDir(), "photo.jpg").getPath(), json.getString("ResultMessage"));
        assertTrue(new File(game.getFilesDir(), "photo.jpg").length() > 0);
        assertTrue(new File(game.getFilesDir(), "photo_mini.jpg").length() > 0);
    }

    @Test
    public void gidOfTheLinkReachesUnityAndALinkWithoutGidDoesNot() throws Exception {
        // The link uses the package name as its scheme and carries gid=7731 plus another
        // parameter. The game is then started again after the property is set.
        System.setProperty("link", game.getPackageName() + "://join?gid=7731&from=share");
        game = UnityConsole.start();
        assertTrue(game("com.fendedor.scheme.SchemeURL.onCreate").contains(
                "UnitySendMessage UnityPlayerMessgeReceiver PlayTogetherMessageReceive {\"gid\":\"7731\"}"));
        // Only gid is forwarded, as JSON. The second read answers empty, so the params are handed
        // out once.
        assertEquals("=> {\"gid\":\"7731\"}", game("com.fendedor.scheme.SchemeURL.getSchemeParams").trim());
        assertEquals("=>", game("com.fendedor.scheme.SchemeURL.getSchemeParams").trim());

        out.reset();
        ((WydKuaiShouActivity) game).onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("rt2://join?gid=9001")));
        assertTrue(out.toString().contains("PlayTogetherMessageReceive {\"gid\":\"9001\"}"));
        out.reset();
        ((WydKuaiShouActivity) game).onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("rt2://join?from=share")));
        // A link without gid sends nothing to Unity at all, not even an empty object.
        assertFalse(out.toString().contains("UnitySendMessage"));
    }

    /** The data centre that assets/ZoneList.bytes names for the language of assets/Settings.properties. */
    private static final int DATA_CENTRE_PORT = 18024;

    /**
     * This activity returns the system's assets, so the app's own settings and zone list cannot be
     * found through it.
     */
    public static class WithoutSettings extends Activity {
        @Override
        public AssetManager getAssets() {
            return Resources.getSystem().getAssets();
        }
    }

    @Test
    public void eventIsPostedToTheZonesDataCentreAndDroppedWithoutOne() throws Exception {
        // The queue has room for four requests, though only two are expected.
        BlockingQueue<String> arrived = new ArrayBlockingQueue<>(4);
        List<Integer> ports = new CopyOnWriteArrayList<>();
        // The server is bound to loopback on the data centre's port, so the sender's requests land
        // here.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), DATA_CENTRE_PORT), 0);
        server.createContext("/ambush", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            // Each request's client port is recorded so the test can tell whether two events
            // shared one connection.
            ports.add(exchange.getRemoteAddress().getPort());
            arrived.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type")
                    + " " + body.toString(StandardCharsets.UTF_8));
            // The declared length of 2 matches the ok written next. A fixed length lets the client
            // finish reading without the connection being closed.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("ok".getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        server.start();
        try {
            // Without the settings there is no data centre: the event is dropped.
            Activity bare = Robolectric.buildActivity(WithoutSettings.class).setup().get();
            DataCenterSender.getInstance().setActivity(bare);
            // This event should go nowhere; the later check that exactly one request arrived shows
            // it was dropped.
            DataCenterSender.getInstance().OnEvent(new DAEvent(1003), null);

            // The game's own calls set the activity, build event 1004 and send it with a JSON
            // dict.
            game("com.fendedor.dataambush.DataCenterSender.getInstance", "com.fendedor.dataambush.DataCenterSender.setActivity currentActivity",
                    "new com.fendedor.dataambush.DAEvent 1004",
                    "com.fendedor.dataambush.DataCenterSender.OnEvent com.fendedor.dataambush.DAEvent {\"stage\":\"埋点 3\"}");
            String request = arrived.poll(10, TimeUnit.SECONDS);
            // The body is sent as octet-stream but holds JSON, which is parsed from its first
            // brace.
            assertTrue(String.valueOf(request), request.startsWith("POST application/octet-stream {"));
            // Only one request arrived, so event 1003 from the bare activity was dropped.
            assertNull(arrived.poll());
            JSONObject sent = new JSONObject(request.substring(request.indexOf('{')));
            assertEquals(1004, sent.getInt("eventid"));
            assertEquals("埋点 3", sent.getJSONObject("dict").getString("stage"));
            assertEquals("3.0", sent.getString("protocol_version"));
            assertEquals(DataUtil.getChannel(), sent.getString("channelid"));
            // The udid that is sent is the MD5 digest of ANDROID_ID, the same value getDeviceId
            // answers.
            assertEquals(MD5.md5Digest(Settings.Secure.getString(game.getContentResolver(), Settings.Secure.ANDROID_ID)), sent.getString("udid"));

            // The answer is closed once it arrives, so the next event goes over the same connection.
            for (int i = 0; i < 250 && ShadowLog.getLogsForTag("DataCenterSender").stream().noneMatch(log -> log.msg.equals("发送数据埋点成功")); i++) {
                // This waits up to about five seconds for the sender's success log, so the first
                // exchange is finished before the second event goes out.
                UnityConsole.settle(20);
            }
            game("com.fendedor.dataambush.DataCenterSender.OnEvent com.fendedor.dataambush.DAEvent {\"stage\":\"埋点 4\"}");
            assertTrue(arrived.poll(10, TimeUnit.SECONDS).contains("埋点 4"));
            // Equal client ports mean the second event reused the first connection.
            assertEquals(ports.get(0), ports.get(1));
        } finally {
            // Stopping the server in finally frees the fixed port even when an assertion fails.
            server.stop(0);
        }
    }
}
