package com.kwai.opensdk.view.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.kwai.common.internal.manager.ResourceManager;
import com.kwai.common.internal.router.KwaiRouter;
import com.kwai.common.internal.router.KwaiRouterCatalog;
import com.kwai.common.internal.view.FrameView;
import com.kwai.common.internal.view.FrameViewContainer;
import com.kwai.common.pay.model.CouponUsableResult;
import com.unity3d.player.UnityConsole;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 33: the coupon views, each opened from its router name, answering through the router. */
@RunWith(RobolectricTestRunner.class)
public class CouponViewsTest {
    private static final String COUPONS = "[{\"id\":\"c1\",\"title\":\"满10减5\",\"value\":500,\"yuanValue\":\"5\"},"
            + "{\"id\":\"c2\",\"title\":\"满20减8\",\"value\":800,\"yuanValue\":\"8\"}]";
    private Activity game;
    private String answer;

    @Before
    public void start() {
        UnityConsole.settleMs = 200;
        game = UnityConsole.start();
    }

    private View open(String route, Bundle bundle) {
        answer = null;
        KwaiRouter.getInstance().get(route).with(bundle).request(result -> answer = result);
        FrameView frame = FrameViewContainer.getCurrent().getTopFrame();
        return frame.getView();
    }

    private View view(View root, String id) {
        return root.findViewById(ResourceManager.findIdByName(game, id));
    }

    private String text(View root, String id) {
        return ((TextView) view(root, id)).getText().toString();
    }

    private View openList(String coupons, String selectedId) {
        Bundle bundle = new Bundle();
        bundle.putString(CouponDeskView.KEY_PRODUCT_COUPON, coupons);
        bundle.putString(CouponDeskView.KEY_SELECT_COUPON_ID, selectedId);
        return open(KwaiRouterCatalog.VIEW_COUPON_LIST, bundle);
    }

    @Test
    public void theCouponListReturnsTheChosenCoupon() throws Exception {
        View list = openList(COUPONS, "c2");
        ListView rows = (ListView) view(list, "lv_listview");
        assertEquals(3, rows.getAdapter().getCount());
        assertTrue(((CouponUsableResult.CouponsBean) rows.getAdapter().getItem(1)).isSelect());
        rows.performItemClick(null, 0, 0);
        assertEquals("已选择1张优惠券，将抵扣5元", text(list, "tv_title"));
        view(list, "tv_confirm").performClick();
        JSONObject chosen = new JSONObject(answer);
        assertEquals("c1", chosen.getString("id"));
        assertTrue(chosen.getBoolean("useCoupon"));
        assertNull(list.getParent());
    }

    @Test
    public void choosingNoCouponOrHavingNoneReturnsNoCoupon() throws Exception {
        View list = openList(COUPONS, "c1");
        ((ListView) view(list, "lv_listview")).performItemClick(null, 2, 2);
        assertEquals("不使用优惠券", text(list, "tv_title"));
        view(list, "tv_confirm").performClick();
        assertFalse(new JSONObject(answer).getBoolean("useCoupon"));

        View empty = openList("[]", "");
        assertEquals(View.VISIBLE, view(empty, "fl_empty").getVisibility());
        assertEquals(View.GONE, view(empty, "lv_listview").getVisibility());
        view(empty, "tv_confirm").performClick();
        assertEquals("null", answer);
    }

    @Test
    public void theTimeLeftViewCountsDownAndAnswersCloseOnLeave() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("coupon_info", "{\"value\":500,\"noneffective_time\":" + (System.currentTimeMillis() + 3750_000L) + "}");
        bundle.putString("order_id", "o1");
        View timeLeft = open(KwaiRouterCatalog.VIEW_COUPON_TIMELEFT, bundle);
        assertEquals("01:02", text(timeLeft, "tv_h") + ":" + text(timeLeft, "tv_m"));
        int seconds = Integer.parseInt(text(timeLeft, "tv_s"));
        assertEquals("本单用优惠券立省5.00元，确定要走么", text(timeLeft, "tv_hint"));
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(Integer.parseInt(text(timeLeft, "tv_s")) < seconds);
        view(timeLeft, "tv_cancel").performClick();
        assertEquals("close", answer);
        assertNull(timeLeft.getParent());
    }
}
