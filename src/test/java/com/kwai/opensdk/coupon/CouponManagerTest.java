/*
 * Robolectric tests of the coupon flow, run through UnityGame against a loopback HttpServer whose
 * address goes into the app's kwai_server meta-data. Each request's query is recorded in forms by
 * path and answered from answers, or with an empty 404 when no answer is set. The tests cover the
 * login hint and its once-a-day rule, list popups, users without a ks binding, coupon deep links,
 * the pay desk with its coupon choice and time-left view, and the requests sent after paid and
 * unpaid orders. Static SDK state is reset after each test.
 */
package com.kwai.opensdk.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.kwai.common.AppForegroundStatusTracker;
import com.kwai.common.internal.manager.ResourceManager;
import com.kwai.common.internal.router.KwaiRouter;
import com.kwai.common.internal.router.KwaiRouterCatalog;
import com.kwai.common.internal.view.FrameView;
import com.kwai.common.internal.view.FrameViewContainer;
import com.kwai.common.internal.web.KwaiWebViewActivity;
import com.kwai.common.internal.web.bridge.CheckCouponEnableBridge;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.user.User;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.view.FloatView;
import com.kwai.opensdk.view.coupon.CouponTipListView;
import com.sdk.adapter.WydKuaiShouActivity;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityConsole;
import com.unity3d.player.UnityGame;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Coupons, as the channel SDK's calls reach CouponManager, on the answers of a loopback server. */
@RunWith(RobolectricTestRunner.class)
public class CouponManagerTest extends UnityGame {
    /**
     * Pays 6 for product p1 on order o1; the usable-coupon query then carries product_id p1 and
     * price 6, but a generated 36-character order_id rather than o1.
     */
    private static final String PAY = "pay {\"amount\":6,\"orderid\":\"o1\",\"productDesc\":\"60 gems\",\"roleName\":\"Ace\","
            + "\"roleLevel\":\"3\",\"vipLevel\":\"0\",\"productId\":\"p1\",\"serverId\":\"s1\",\"serverName\":\"One\",\"signature\":\"x\"}";
    /**
     * Reply bodies keyed by request path without its leading slash, filled in by each test before
     * the calls.
     */
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    /**
     * The raw query of the latest request to each path, since each request overwrites the previous
     * one.
     */
    private final Map<String, String> forms = new ConcurrentHashMap<>();
    /**
     * Two coupons of value 500 and 800, or 5 and 8 yuan, both ending at the millisecond time put
     * into %1$d.
     */
    private static final String USABLE = "{\"coupons\":[{\"id\":\"c1\",\"title\":\"满10减5\",\"value\":500,\"yuanValue\":\"5\",\"noneffective_time\":%1$d},"
            + "{\"id\":\"c2\",\"title\":\"满20减8\",\"value\":800,\"yuanValue\":\"8\",\"noneffective_time\":%1$d}]}";
    /**
     * The console line sent when an order for o1 ends unpaid.
     */
    private static final String NOT_PAID = "OnPaymentFail@{\"cpOrderId\":\"o1\",\"msg\":\"not paid\"}";
    private HttpServer server;

    @Before
    public void serve() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Dropping the leading slash gives the key, so /coupon/popup is stored and looked up
            // as coupon/popup.
            String path = exchange.getRequestURI().getPath().substring(1);
            forms.put(path, exchange.getRequestURI().getRawQuery());
            byte[] body = answers.getOrDefault(path, "").getBytes(StandardCharsets.UTF_8);
            // For HttpServer a length of -1 means no body follows, while 0 would mean a chunked
            // body, so empty replies pass -1.
            exchange.sendResponseHeaders(answers.containsKey(path) ? 200 : 404, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // FloatView keeps static state, so it is cleared to keep an earlier test's state from
        // carrying over.
        FloatView.sState = null;
        Application app = RuntimeEnvironment.getApplication();
        // Points the app's kwai_server meta-data at this server's host and chosen port, so the
        // SDK's requests come here.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
                .putString("kwai_server", "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort());
    }

    @After
    public void stop() {
        server.stop(0);
        // Puts back the unpaid answer after the test that sets sPayAnswer to 0.
        ReflectionHelpers.setStaticField(AllInSDKClient.class, "sPayAnswer", AllInSDKClient.PAY_NOT_PAID);
        // A user's bound channels stay with the account; the ones bound below go.
        ReflectionHelpers.<Map<?, ?>>getStaticField(User.class, "sBindChannel").clear();
        ReflectionHelpers.<Map<?, ?>>getStaticField(AllInSDKClient.class, "sBindChannels").clear();
        FloatView.releaseAllFloatView();
        FloatView.sState = null;
    }

    private static FrameView top() {
        // The top frame of the current container, or null when there is no container; the tests
        // read null as nothing shown.
        return FrameViewContainer.getCurrent() == null ? null : FrameViewContainer.getCurrent().getTopFrame();
    }

    private String text(View root, String id) {
        // Finds the view by resource name on the game activity and reads its text.
        return ((TextView) root.findViewById(ResourceManager.findIdByName(game, id))).getText().toString();
    }

    private void login() throws Exception {
        game("login", "tap tourist");
        // The wait lets the requests and views that follow login finish before the assertions.
        UnityConsole.settle(300);
    }

    /** Coupons are for accounts bound to ks: the visitor binds it and logs in again. */
    private void boundLogin() throws Exception {
        game("login", "tap tourist", "bindAccount", "logout");
        login();
    }

    @Test
    public void theHintAfterLoginShowsTheServersTipAndFillsTheFloatBall() throws Exception {
        answers.put("coupon/popup", "{\"result\":1,\"floating\":\"满10减5\",\"count\":1,\"popupType\":1,"
                + "\"popupModel\":{\"title\":\"新券到账\",\"description\":\"你有1张优惠券\"}}");
        boundLogin();
        // The query holds only app_id and popup=true, with no user id in it.
        assertEquals("app_id=YOUR_KWAI_APP_ID&popup=true", forms.get("coupon/popup"));
        CouponTipListView tip = (CouponTipListView) top();
        assertEquals("新券到账", text(tip.getView(), "tv_title"));
        assertEquals("你有1张优惠券", text(tip.getView(), "tv_h5_message"));
        // The tip sits on the activity's content view; tapping tv_confirm detaches it and leaves
        // no frame on top.
        assertEquals(game.findViewById(android.R.id.content), tip.getView().getParent());
        tip.getView().findViewById(ResourceManager.findIdByName(game, "tv_confirm")).performClick();
        assertNull(tip.getView().getParent());
        assertNull(top());
    }

    @Test
    public void thePopupShowsOncePerGameADay() throws Exception {
        answers.put("coupon/popup", "{\"result\":1,\"floating\":\"满10减5\",\"popupType\":1,\"popupModel\":{\"description\":\"d\"}}");
        boundLogin();
        top().finish();
        UnityConsole.call("logout");
        login();
        // A second login on the same day shows no popup.
        assertNull(top());

        // Backdating save_date in ks_coupon_sp makes the next login show the popup again, so the
        // once-a-day rule goes by that stored date.
        game.getSharedPreferences("ks_coupon_sp", Context.MODE_PRIVATE).edit().putString("save_date", "2000-01-01").commit();
        UnityConsole.call("logout");
        login();
        assertNotNull(top());
    }

    @Test
    public void aListPopupWaitsForEveryIconAndOtherTypesShowNone() throws Exception {
        // The icons are file URIs under src/main/res, resolved against the working directory, so
        // the test must run from the module root.
        String icon = new File("src/main/res/drawable/kwai_coupon_icon.png").toURI().toString();
        String coupon = "{\"icon\":\"" + icon + "\",\"title\":\"T%d\",\"preValueText\":\"¥\",\"value\":\"%d\",\"effective_time\":\"2030.01.01\"}";
        // popupType is filled in per case, and the &&2&& markers in the title are dropped when it
        // is shown, as the title assertion below expects.
        String list = "{\"result\":1,\"floating\":\"f\",\"popupType\":%d,\"popupModel\":{\"title\":\"你有&&2&&张\",\"coupons\":["
                + String.format(coupon, 1, 5) + "," + String.format(coupon, 2, 10) + "]}}";
        answers.put("coupon/popup", String.format(list, 3));
        boundLogin();
        assertNull(top());

        // Clearing ks_coupon_sp removes the day record so that the next login may show a popup
        // again.
        game.getSharedPreferences("ks_coupon_sp", Context.MODE_PRIVATE).edit().clear().commit();
        answers.put("coupon/popup", String.format(list, 2));
        UnityConsole.call("logout");
        login();
        CouponTipListView tip = (CouponTipListView) top();
        assertEquals("你有2张", text(tip.getView(), "tv_title"));
        ListView rows = tip.getView().findViewById(ResourceManager.findIdByName(game, "lv_listview"));
        // One row per coupon; row 1 joins preValueText and value, so ¥ and 10 give ¥10.
        assertEquals(2, rows.getAdapter().getCount());
        View second = rows.getAdapter().getView(1, null, rows);
        assertEquals("T2", text(second, "tv_coupon_name"));
        assertEquals("¥10", text(second, "tv_coupon_price"));
    }

    @Test
    public void aTipListWithoutIconsShowsItsCoupons() throws Exception {
        // Opens the tip list straight through the router, with no server involved, using a JSON
        // list whose one entry has no icon field.
        KwaiRouter.getInstance().get(KwaiRouterCatalog.VIEW_COUPON_TIP_LIST)
                .with(CouponTipListView.KEY_LIST_COUPON, "[{\"title\":\"T1\",\"preValueText\":\"¥\",\"value\":\"5\"}]").request();
        ListView rows = top().getView().findViewById(ResourceManager.findIdByName(game, "lv_listview"));
        assertEquals("T1", text(rows.getAdapter().getView(0, null, rows), "tv_coupon_name"));
    }

    @Test
    public void aUserBoundToNoChannelGetsNoCoupons() throws Exception {
        login();
        // A user bound to no channel triggers no popup request at all.
        assertFalse(forms.containsKey("coupon/popup"));
    }

    @Test
    public void aUserBoundOnlyElsewhereGetsTheBindTipInsteadOfCoupons() throws Exception {
        login();
        User user = KwaiUserDispatcher.getInstance().getUserInfo();
        // Adds a channel other than ks to the live user, so the user is bound, but only elsewhere.
        user.getBind_channel().add("phone");
        // Cleared so the final check sees only requests made from here on.
        forms.clear();
        CheckCouponEnableBridge.couponCount = 3;
        CouponManager.getInstance().showCouponHint(user, true, game);
        assertEquals(0, CheckCouponEnableBridge.couponCount);
        ViewGroup tip = game.findViewById(ResourceManager.findIdByName(game, "tipDialog"));
        // The second child holds a Spanned message, and its first ClickableSpan is clicked
        // directly, as a tap on the link would do.
        Spanned message = (Spanned) ((TextView) tip.getChildAt(1)).getText();
        message.getSpans(0, message.length(), ClickableSpan.class)[0].onClick(tip);
        assertNull(tip.getParent());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("extra_url").contains("/web/app/user/center"));
        UnityConsole.settle(300);
        assertFalse(forms.containsKey("coupon/popup"));
    }

    @Test
    public void aCouponDeepLinkOpensTheCouponListWhoseRulesButtonOpensTheRules() throws Exception {
        ((WydKuaiShouActivity) game).onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(game.getPackageName() + "://kwai/coupon")));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        ((WydKuaiShouActivity) game).onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(game.getPackageName() + "://kwai/coupon?from=push")));
        Intent list = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(KwaiWebViewActivity.class.getName(), list.getComponent().getClassName());
        assertTrue(list.getStringExtra("extra_url").endsWith("/coupon/list"));
        assertEquals("我的优惠券", list.getStringExtra("extra_title"));

        Activity page = Robolectric.buildActivity(KwaiWebViewActivity.class, list).setup().get();
        // The title bar is the first child of the content view's first child, and its child 1 is
        // the rules button.
        ViewGroup titleBar = (ViewGroup) ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals("规则", ((TextView) titleBar.getChildAt(1)).getText().toString());
        titleBar.getChildAt(1).performClick();
        Intent rules = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(rules.getStringExtra("extra_url").endsWith("/coupon/rules"));
        assertEquals("优惠券使用规则", rules.getStringExtra("extra_title"));

        // The link property is read by UnityConsole.start as a launch link and is cleared in
        // finally so that later starts are not affected.
        System.setProperty("link", game.getPackageName() + "://kwai/coupon?from=push");
        try {
            UnityConsole.start();
        } finally {
            System.clearProperty("link");
        }
        assertTrue(AppForegroundStatusTracker.getInstance().getCurrentForegroundActivity().getIntent().getStringExtra("extra_url").endsWith("/coupon/list"));
    }

    @Test
    public void thePayDeskOffersTheUsableCouponsAndLeavingWithOneShowsItsTimeLeftWhoseCloseCancels() throws Exception {
        // The coupons end 3750 s from now, which is 1 h 2 min 30 s, so the time-left view reads
        // 01:02 while the seconds tick.
        answers.put("coupon/usable", String.format(USABLE, System.currentTimeMillis() + 3750_000L));
        answers.put("coupon/orderCancel", "{\"code\":1,\"msg\":\"released\"}");
        login();
        game(PAY);
        assertTrue(forms.get("coupon/usable").matches("app_id=YOUR_KWAI_APP_ID&order_id=[0-9a-f-]{36}&product_id=p1&price=6"));
        View list = top().getView();
        assertEquals(3, ((ListView) list.findViewById(ResourceManager.findIdByName(game, "lv_listview"))).getAdapter().getCount());
        // After the pick, the title reports a deduction of 8, c2's yuanValue.
        game("tap tv_coupon_name");
        assertEquals("已选择1张优惠券，将抵扣8元", text(list, "tv_title"));
        game("tap tv_confirm");
        View timeLeft = top().getView();
        assertEquals("01:02", text(timeLeft, "tv_h") + ":" + text(timeLeft, "tv_m"));
        // The hint shows the 8 yuan with two decimals.
        assertEquals("本单用优惠券立省8.00元，确定要走么", text(timeLeft, "tv_hint"));
        int seconds = Integer.parseInt(text(timeLeft, "tv_s"));
        // After 1.1 s the seconds figure must have changed, which shows the countdown ticks.
        UnityConsole.settle(1100);
        assertTrue(Integer.parseInt(text(timeLeft, "tv_s")) != seconds);
        assertTrue(game("tap tv_cancel").contains("OnPaymentCancel@{\"cpOrderId\":\"o1\",\"msg\":\"pay cancelled\"}"));
        UnityConsole.settle(300);
        // orderCancel carries the same app_id and order_id as the usable query, which is that
        // query cut at &product_id.
        assertEquals(forms.get("coupon/usable").replaceAll("&product_id.*", ""), forms.get("coupon/orderCancel"));
    }

    @Test
    public void stayingAtTheDeskOrChoosingNoCouponLeavesTheOrderUnpaid() throws Exception {
        answers.put("coupon/usable", String.format(USABLE, System.currentTimeMillis() + 3750_000L));
        login();
        game(PAY, "tap tv_confirm");
        assertTrue(game("tap tv_confirm").contains(NOT_PAID));
        // Choosing tv_no_coupon titles the desk with the no-coupon text, and confirming then also
        // ends unpaid and leaves nothing on top.
        game(PAY, "tap tv_no_coupon");
        assertEquals("不使用优惠券", text(top().getView(), "tv_title"));
        assertTrue(game("tap tv_confirm").contains(NOT_PAID));
        assertNull(top());
    }

    @Test
    public void aPaidOrderShowsTheServersPopupAndAnUnpaidOneReleasesItsCoupon() throws Exception {
        answers.put("coupon/paySuccessPopup", "{\"code\":1,\"popupModel\":{\"title\":\"支付成功\",\"content\":\"送你1张券\"}}");
        answers.put("coupon/orderCancel", "{\"code\":1,\"msg\":\"released\"}");
        login();
        // Under the default unpaid answer, the order's coupon is released through an orderCancel
        // request.
        UnityConsole.call(PAY);
        UnityConsole.settle(300);
        assertTrue(forms.get("coupon/orderCancel").matches("app_id=YOUR_KWAI_APP_ID&order_id=[0-9a-f-]{36}"));

        // sPayAnswer 0 makes the next payment succeed, and stop puts back PAY_NOT_PAID.
        ReflectionHelpers.setStaticField(AllInSDKClient.class, "sPayAnswer", 0);
        UnityConsole.call(PAY);
        // Idling the main looper for 3 s runs the work queued after the payment before the popup
        // request is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        UnityConsole.settle(300);
        assertTrue(forms.get("coupon/paySuccessPopup").matches("app_id=YOUR_KWAI_APP_ID&order_id=[0-9a-f-]{36}"));
        // Each order gets its own generated id, so the two queries differ.
        assertFalse(forms.get("coupon/paySuccessPopup").equals(forms.get("coupon/orderCancel")));
        ViewGroup tip = game.findViewById(ResourceManager.findIdByName(game, "tipDialog"));
        // The tipDialog's first child holds the title and its second holds the content.
        assertEquals("支付成功", ((TextView) tip.getChildAt(0)).getText().toString());
        assertEquals("送你1张券", ((TextView) tip.getChildAt(1)).getText().toString());
    }
}
