/*
 * Starts the app as the game would and drives it through the Unity console, checking each answer
 * the SDK adapter prints back to Unity. Callbacks are expected as a UnitySendMessage to
 * SdkListener's OnSdkCallback, carrying the event name and an @ before the JSON; unity builds that
 * prefix. Direct answers come as lines that begin with "=> ". Some outcomes depend on static
 * switches in the SDK client and the ad API. Tests set these through reflection and reset them
 * after each test. Results are read from the captured output, logs, toasts and views added to the
 * content frame.
 */
package com.sdk.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.kwai.allin.ad.ADApi;
import com.kwai.common.GlobalData;
import com.kwai.common.internal.manager.ResourceManager;
import com.kwai.common.utils.DataUtil;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.unity3d.player.UnityConsole;
import com.unity3d.player.UnityGame;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.security.Permission;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The app as it starts, driven by the game's calls through the Unity console. */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest extends UnityGame {
    @After
    public void resetAnswers() {
        // This puts back unpaid payments and no ad fill, which the other tests count on.
        ReflectionHelpers.setStaticField(AllInSDKClient.class, "sPayAnswer", AllInSDKClient.PAY_NOT_PAID);
        ReflectionHelpers.setField(ADApi.getApi(), "fill", false);
    }

    private static String unity(String event) {
        // For example, unity("OnLoginFail") gives the OnSdkCallback prefix followed by
        // "OnLoginFail@", and tests append the start of the expected JSON to it.
        return "UnitySendMessage SdkListener OnSdkCallback " + event + "@";
    }

    @Test
    public void appStartReachesTheChannelSdkWithTheAppId() {
        // The application must be GameApplication, it must be the SDK's global context, and the
        // app id read back must match the configured value.
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplication);
        assertEquals(RuntimeEnvironment.getApplication(), GlobalData.getContext());
        assertEquals("YOUR_KWAI_APP_ID", DataUtil.getAppId());
    }

    @Test
    public void launchInitsTheSdkAgreesPrivacyAndStartsUnity() throws Exception {
        assertTrue(game instanceof WydKuaiShouActivity);
        // Init success is printed during launch, before any console call, with delegate_activity
        // as its first field.
        assertTrue(out.toString().contains(unity("OnInitSuccess") + "{\"delegate_activity\""));
        // The file in the files dir shows that the privacy agreement was recorded on launch.
        assertTrue(new File(game.getFilesDir(), "private_pemission.data").exists());
        // Unity's player must be the first child of the content frame.
        assertTrue(((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0) instanceof UnityPlayer);
        // Setting the listener object name must answer with init success again.
        assertTrue(game("setUnityGameObjectName SdkListener").contains(unity("OnInitSuccess")));
        // substring(3) drops the arrow and space, so only the bare version number is compared.
        assertEquals("1.19.1", game("getSDKVersion").trim().substring(3));
    }

    @Test
    public void loginSwitchLogoutAndKickOff() throws Exception {
        // "tap tourist" takes the guest login. The account id is cut from the JSON between
        // account":" and the next quote.
        String login = game("login", "tap tourist");
        String account = login.split("\"account\":\"")[1].split("\"")[0];
        assertTrue(login.contains(unity("OnLoginSuccess") + "{\"username\":\"" + account + "\""));
        assertTrue(login.contains(unity("onTokenAvailable")));
        // After a logout, a second guest login must get the same account.
        String again = game("logout", "login", "tap tourist");
        assertTrue(again.contains(unity("OnLogoutSuccess")));
        assertTrue(again.contains("\"account\":\"" + account + "\""));

        // Switching with another login choice must yield a different account.
        String switched = game("switchAccount", "tap qq");
        assertTrue(switched.contains(unity("OnSwitchAccountSuccess")));
        assertFalse(switched.contains(account));

        // Not real-name registered: anti-addiction kicks the player off, the game confirms.
        assertTrue(game("compatible {\"eventType\":\"syncAntiAddictStatus\"}")
                .contains(unity("OnExtentionSuccess") + "{\"eventType\":\"onKickOff\""));
        // The game confirms the kick-off with result 1, which must end in a logout.
        assertTrue(game("compatible {\"eventType\":\"onKickOff\",\"result\":\"1\"}").contains(unity("OnLogoutSuccess")));
    }

    @Test
    public void loginFailsWithoutNetwork() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network leaves the SDK with no connection, so login fails with a reason
        // and a timeout toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertTrue(game("login").contains(unity("OnLoginFail") + "{\"reason\":\"登录失败:network unavailable\"}"));
        assertEquals("请求超时，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void roleDataUserCenterAndGuest() throws Exception {
        // isGuest answers false before any login.
        assertEquals("=> false", game("isGuest").trim());
        // Two enterGame submissions are sent, one full and one empty. Exactly one report log with
        // type 2 and the role id, name and level must result.
        game("submitData {\"eventType\":\"enterGame\",\"roleId\":\"r1\",\"roleName\":\"Ace\",\"serverId\":\"s1\","
                + "\"serverName\":\"One\",\"roleLevel\":\"3\",\"balanceLevelOne\":50}", "submitData {\"eventType\":\"enterGame\"}");
        assertEquals(1, ShadowLog.getLogsForTag("Report").stream().filter(l -> l.msg.contains("type=2 role=r1/Ace level=3")).count());
    }

    @Test
    public void realNameRegistrationNeedsAnAccount() throws Exception {
        // Without a login, registration fails at once with the not-logged-in code.
        assertTrue(game("compatible {\"eventType\":\"realNameRegister\"}")
                .contains(unity("onRealNameRegisterError") + "{\"code\":" + AllInSDKClient.ERROR_NOT_LOGIN));
        // After a guest login, the dialog's name and id fields are filled and submitted as a user
        // would. The settle gives the answer time to arrive.
        game("login", "tap tourist", "compatible {\"eventType\":\"realNameRegister\"}");
        ((TextView) game.findViewById(ResourceManager.findIdByName(game, "et_name"))).setText("张三");
        ((TextView) game.findViewById(ResourceManager.findIdByName(game, "et_id_card"))).setText("11010519491231002X");
        game.findViewById(ResourceManager.findIdByName(game, "btn_submit")).performClick();
        UnityConsole.settle(500);
        assertTrue(out.toString().contains(unity("onRealNameRegisterSuccess") + "{\"isRealNameRegister\":true}"));
    }

    /**
     * This is a complete order. The o2 order below leaves out most fields and must get invalid
     * order.
     */
    private static final String ORDER = "pay {\"amount\":6,\"orderid\":\"o1\",\"productDesc\":\"60 gems\",\"roleName\":\"Ace\","
            + "\"roleLevel\":\"3\",\"vipLevel\":\"0\",\"productId\":\"p1\",\"serverId\":\"s1\",\"serverName\":\"One\",\"signature\":\"x\"}";

    @Test
    public void payIsUnpaidUnlessSetAndTellsCancelFromFail() throws Exception {
        game("login", "tap tourist");
        // With the default answer, an order fails as not paid.
        assertTrue(game(ORDER).contains(unity("OnPaymentFail") + "{\"cpOrderId\":\"o1\",\"msg\":\"not paid\"}"));
        ReflectionHelpers.setStaticField(AllInSDKClient.class, "sPayAnswer", AllInSDKClient.PAY_CANCEL);
        assertTrue(game(ORDER).contains(unity("OnPaymentCancel") + "{\"cpOrderId\":\"o1\""));
        // An answer of zero means paid, and the success carries the client's game token.
        ReflectionHelpers.setStaticField(AllInSDKClient.class, "sPayAnswer", 0);
        assertTrue(game(ORDER).contains(unity("OnPaymentSuccess") + "{\"cpOrderId\":\"o1\",\"gameToken\":\"" + AllInSDKClient.getGameToken() + "\"}"));
        assertTrue(game("pay {\"amount\":6,\"orderid\":\"o2\"}").contains(unity("OnPaymentFail") + "{\"cpOrderId\":\"o2\",\"msg\":\"invalid order\"}"));
        // Reporting PaymentSuccess with the order must write a pay_success report log.
        game(ORDER.replace("pay ", "PaymentSuccess "));
        assertTrue(ShadowLog.getLogsForTag("Report").stream().anyMatch(l -> l.msg.startsWith("pay_success")));
    }

    @Test
    public void exitWithoutChannelDialogFinishesAndExits() throws Exception {
        // -1 means no exit has happened yet. The array lets the anonymous manager write the
        // status.
        final int[] exitCode = {-1};
        System.setSecurityManager(new SecurityManager() {
            // Allowing every other permission keeps the test itself running under the manager.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitCode[0] = status;
                // Throwing records the status but stops System.exit from ending the test JVM.
                throw new SecurityException("exit");
            }
        });
        try {
            assertEquals("=> false", game("hasExitDialog").trim());
            game("showExitDialog");
            // The exit may come from another thread, so this polls for up to about two seconds.
            for (int i = 0; i < 100 && exitCode[0] < 0; i++) Thread.sleep(20);
        } finally {
            // Removing the manager in finally restores normal exits for later tests.
            System.setSecurityManager(null);
        }
        assertEquals(0, exitCode[0]);
        assertTrue(game.isFinishing());
    }

    @Test
    public void adsAnswerNoFillThenShowClickRewardAndClose() throws Exception {
        String load = "loadAd {\"loadType\":\"loadAdByType\",\"slotId\":\"kwai\",\"type\":3,\"extra\":\"e1\"}";
        // With fill off, loading answers no-fill for the slot position the channel maps to.
        assertTrue(game("initAd", load).contains(unity("onAdLoad")
                + "{\"channel\":\"kwai\",\"slotId\":\"4004000106\",\"code\":" + ADApi.CODE_NO_FILL));
        // Turning fill on makes the same load succeed with code 0.
        ReflectionHelpers.setField(ADApi.getApi(), "fill", true);
        assertTrue(game(load).contains(unity("onAdLoad") + "{\"channel\":\"kwai\",\"slotId\":\"4004000106\",\"code\":0"));
        // One show call must report show, completion and a reward with code 1.
        String shown = game("showAd {\"extra\":\"e2\"}");
        assertTrue(shown, shown.contains(unity("onAdShow") + "{\"channel\":\"kwai\",\"slotId\":\"videoposition_v1\",\"extra\":\"e2\"}"));
        assertTrue(shown.contains(unity("onAdCompletion") + "{\"channel\":\"kwai\",\"code\":0"));
        assertTrue(shown.contains(unity("onAdReward") + "{\"channel\":\"kwai\",\"slotId\":\"videoposition_v1\",\"code\":1"));
        ViewGroup content = game.findViewById(android.R.id.content);
        // The ad view is the last child added to the content frame. Clicking it and then its first
        // child, a button, reports click and close and detaches the view.
        ViewGroup ad = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        out.reset();
        ad.performClick();
        ((Button) ad.getChildAt(0)).performClick();
        assertTrue(out.toString().contains(unity("onAdClick") + "{\"channel\":\"kwai\""));
        assertTrue(out.toString().contains(unity("onAdClose") + "{\"channel\":\"kwai\""));
        assertNull(ad.getParent());
    }

    @Test
    public void adConfigWithoutDefaultStrategiesRegistersNoPosition() throws Exception {
        // An empty config has no default strategies, so no position is registered and the show
        // reports an empty slotId.
        WydAdSdk ads = new WydAdSdk();
        ads.init(game, new JSONObject());
        ReflectionHelpers.setField(ADApi.getApi(), "fill", true);
        ads.loadAd("{\"loadType\":\"loadAdByType\",\"slotId\":\"gdt\"}");
        // Load and show answer asynchronously, so each is settled before the output is read.
        UnityConsole.settle(100);
        out.reset();
        ads.showAd("{}");
        UnityConsole.settle(100);
        assertTrue(out.toString(), out.toString().contains(unity("onAdShow") + "{\"channel\":\"gdt\",\"slotId\":\"\""));
    }

    @Test
    public void pushFeedbackAndSensitiveWordsAnswerWithTheirPayloads() throws Exception {
        String server = "com.kwai.common.push.Push.";
        // The push calls run in order. The pass-through message sent after unregistering must not
        // reach Unity.
        String push = game("registerPush", server + "sendNotificationMessage race \"Come back\"", server + "clickNotification",
                server + "sendPassThroughMessage race lap", "unRegisterPush", server + "sendPassThroughMessage race after");
        assertTrue(push.contains(unity("onTokenAvailable") + "{\"pushName\":\"kwai\",\"token\":\""));
        assertTrue(push.contains(unity("onRegisterResult") + "{\"pushName\":\"kwai\",\"isSuccess\":true,\"errorCode\":0}"));
        assertTrue(push.contains(unity("onNotificationMessageArrived") + "{\"pushName\":\"race\",\"content\":\"Come back\"}"));
        assertTrue(push.contains(unity("onNotificationMessageClicked") + "{\"pushName\":\"race\",\"content\":\"Come back\"}"));
        assertTrue(push.contains(unity("onReceivePassThroughMessage") + "{\"pushName\":\"race\",\"content\":\"lap\"}"));
        assertTrue(push.contains(unity("onUnRegisterResult") + "{\"pushName\":\"kwai\",\"isSuccess\":true"));
        assertFalse(push.contains("after"));

        String feedback = game("isFeedBackEnable", "showUserFeedback");
        // One of the two calls answers false and the other true; which is which is not checked.
        assertTrue(feedback.contains("=> false") && feedback.contains("=> true"));
        assertTrue(feedback.contains(unity("onNewReplyChange") + "{\"hasNewReply\":false}"));

        // With the cheat type, "Hack" is found at index 3 of "no Hack here", length 4. With the
        // gamble type, the lowercase word is not flagged.
        assertTrue(game("isSensitiveWorldSync {\"msg\":\"no Hack here\",\"types\":[\"cheat\"]}").contains(
                "=> {\"msg\":\"\",\"code\":0,\"words\":[{\"action\":1,\"length\":4,\"startIndex\":3,\"text\":\"Hack\"}]}"));
        assertTrue(game("isSensitiveWorldSync {\"msg\":\"no hack here\",\"types\":[\"gamble\"]}").contains("=> {\"msg\":\"\",\"code\":0}"));
        // Empty text through the async call answers code 1001.
        assertTrue(game("isSensitiveWord {\"msg\":\"\"}").contains(unity("OnSensitiveResult") + "{\"msg\":\"text is empty\",\"code\":1001}"));
    }

    @Test
    public void extensionCallsOpenWebViewsReportAndAnswerConfig() throws Exception {
        game("openUrlFullView http://localhost/full", "openUrlFloatView {\"url\":\"http://localhost/float\",\"x\":5,\"y\":6,\"width\":300,\"height\":200}");
        ViewGroup content = game.findViewById(android.R.id.content);
        // The full view and the float view are the last two children of the content frame, in call
        // order.
        WebView full = (WebView) content.getChildAt(content.getChildCount() - 2);
        WebView floating = (WebView) content.getChildAt(content.getChildCount() - 1);
        assertEquals("http://localhost/full", shadowOf(full).getLastLoadedUrl());
        assertEquals("http://localhost/float", shadowOf(floating).getLastLoadedUrl());
        assertEquals(300, floating.getLayoutParams().width);

        // Tracking data becomes a Report log that starts with the event id and holds fields as
        // key=value. Log level 4 is written as an error.
        game("compatible {\"eventType\":\"Tracking\",\"trackingData\":{\"EventId\":\"lap\",\"time\":\"61\"}}",
                "printlnLog {\"logLevel\":4,\"message\":\"boom\"}", "showFloat", "hideFloat", "closeFloat");
        assertTrue(ShadowLog.getLogsForTag("Report").stream().anyMatch(l -> l.msg.startsWith("lap ") && l.msg.contains("time=61")));
        assertTrue(ShadowLog.getLogsForTag("AllInSDKClient").stream().anyMatch(l -> l.type == android.util.Log.ERROR && l.msg.equals("boom")));
        new ExtentionWydSdk().CDNResourceDownloadReport(
                "{\"downloadId\":\"d\",\"url\":\"u\",\"host\":\"h\",\"ip\":\"i\",\"downloadStatus\":\"FINISHED\",\"totalCost\":1,"
                        + "\"downloadResourceType\":\"IMAGE\",\"downloadedSize\":2,\"expectedSize\":2,\"fileSize\":2,\"retryCnt\":0}");
        // The CDN report is logged with its status, its type and downloaded/expected size, here
        // 2/2.
        assertTrue(ShadowLog.getLogsForTag("AllInSDKClient").stream().anyMatch(l -> l.msg.contains(" FINISHED IMAGE 2/2")));

        // Only the channel_msg key has a config value, and any other key answers null.
        assertTrue(game("getConfigVal channel_msg").contains("\"channel\":\"kwai\""));
        assertEquals("=> null", game("getConfigVal other").trim());
    }

    @Test
    public void vivoMessagesReachThePerfServiceAndComeBack() throws Exception {
        // The shock's mode and type become key 17 with value 2:1:0, and the plain message passes
        // through unchanged. Settling lets the perf service log both.
        game("sendVivoShock {\"mode\":\"2\",\"type\":\"1\"}", "sendVivo {\"5\":\"1\"}");
        UnityConsole.settle(300);
        assertTrue(ShadowLog.getLogsForTag("gamesdk").stream().anyMatch(l -> l.msg.equals("handleAcceptMessage: {\"17\":\"2:1:0\"}")));
        assertTrue(ShadowLog.getLogsForTag("gamesdk").stream().anyMatch(l -> l.msg.equals("handleAcceptMessage: {\"5\":\"1\"}")));
        game("closeVivo");
    }

    @Test
    public void permissionsAnswerUnityAndTheStorageGateSignalsLaunch() throws Exception {
        // CAMERA starts out not granted, and requesting it must answer grant result 0, which is
        // PERMISSION_GRANTED.
        assertEquals("=> false", game("hasPermission android.permission.CAMERA").trim());
        assertTrue(game("requestPermission android.permission.CAMERA")
                .contains(unity("onRequestPermissionsResult") + "{\"Permission\":\"android.permission.CAMERA\",\"grantResult\":0}"));
        assertTrue(game("requestPermission android.permission.READ_PHONE_STATE")
                .contains(unity("onRequestPermissionsResult") + "{\"Permission\":\"android.permission.READ_PHONE_STATE\",\"grantResult\":0}"));
        // The manifest does not declare it: denied without a dialog.
        String undeclared = game("requestPermission android.permission.READ_CONTACTS");
        assertTrue(undeclared.contains(unity("onRequestPermissionsResult") + "{\"Permission\":\"android.permission.READ_CONTACTS\",\"grantResult\":-1}"));
        assertFalse(undeclared.contains("permission dialog"));
        // The AndroidFuntion path answers to the object and method it was given, with true.
        assertTrue(game("com.privelix.androidFun.AndroidFuntion.getPermission Obj OnPerm android.permission.RECORD_AUDIO")
                .contains("UnitySendMessage Obj OnPerm true"));
        game("compatible {\"eventType\":\"requestNeedingPermissions\"}");
        // The gate needs time for the storage dialog. The launch signal must come after the dialog
        // line, and only once.
        UnityConsole.settle(1200);
        String ready = "UnitySendMessage GameLuach OnLaunchReady {\"func\":\"onRequestNeedingPermissions\"}";
        int dialog = out.toString().indexOf("permission dialog: allowed [android.permission.WRITE_EXTERNAL_STORAGE");
        assertTrue(dialog >= 0 && out.toString().indexOf(ready) > dialog);
        assertEquals(out.toString().indexOf(ready), out.toString().lastIndexOf(ready));
    }

    @Test
    public void storePermissionAllowedSignalsLaunch() throws Exception {
        // Requesting the store permission alone, once it is allowed, must also signal launch.
        game("requestStorePermission");
        UnityConsole.settle(1200);
        assertTrue(out.toString().contains("UnitySendMessage GameLuach OnLaunchReady {\"func\":\"onRequestNeedingPermissions\"}"));
    }
}
