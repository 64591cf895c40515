package com.kwai.opensdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.kwai.common.internal.manager.ResourceManager;
import com.kwai.common.internal.web.KwaiWebViewActivity;
import com.unity3d.player.UnityConsole;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 32: the float ball, shown by the game's calls and handled by the user's touches. */
@RunWith(RobolectricTestRunner.class)
public class FloatViewTest {
    @Rule
    public TemporaryFolder server = new TemporaryFolder();
    private Activity game;

    @Before
    public void start() throws Exception {
        FloatView.sState = null;
        UnityConsole.settleMs = 200;
        game = UnityConsole.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("kwai_server", server.getRoot().toURI().toString());
        UnityConsole.call("login");
        UnityConsole.call("tap tourist");
    }

    @After
    public void reset() {
        FloatView.releaseAllFloatView();
        FloatView.sState = null;
    }

    private FloatView showBall() throws Exception {
        UnityConsole.call("showFloat");
        return FloatView.getInstance(game);
    }

    private static void touch(FloatView ball, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        ball.getContentView().getRootView().dispatchTouchEvent(event);
        event.recycle();
    }

    private static void drag(FloatView ball, float x, float y) throws InterruptedException {
        touch(ball, MotionEvent.ACTION_DOWN, 20, 100);
        Thread.sleep(150);
        touch(ball, MotionEvent.ACTION_MOVE, x, y);
        touch(ball, MotionEvent.ACTION_UP, x, y);
    }

    @Test
    public void showsSnapsToTheEdgeOpensTheUserCentreWithTheCouponBadgeAndShrinks() throws Exception {
        FloatView ball = showBall();
        assertTrue(ball.isShowing());
        drag(ball, 250, 200);
        WindowManager.LayoutParams place = (WindowManager.LayoutParams) ball.getContentView().getRootView().getLayoutParams();
        assertEquals(FloatView.getScreenWidth(game) - ball.getContentView().getWidth(), place.x);
        assertEquals(200 - ball.getContentView().getHeight() / 2, place.y);

        File popup = new File(server.newFolder("coupon"), "popup");
        Files.write(popup.toPath(), "{\"result\":1,\"floating\":\"满10减5\",\"count\":2}".getBytes(StandardCharsets.UTF_8));
        UnityConsole.call("com.kwai.opensdk.allin.client.AllInSDKClient.bind");
        touch(ball, MotionEvent.ACTION_DOWN, 300, 200);
        touch(ball, MotionEvent.ACTION_UP, 300, 200);
        Intent centre = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(KwaiWebViewActivity.class.getName(), centre.getComponent().getClassName());
        assertTrue(centre.getStringExtra("extra_url").endsWith("/web/app/user/center?hasChange=0"));
        UnityConsole.settle(300);
        View badge = ball.getContentView().findViewById(ResourceManager.findIdByName(game, "view_red"));
        TextView text = ball.getContentView().findViewById(ResourceManager.findIdByName(game, "tv_coupon_info"));
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("满10减5", text.getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(0.8f, ball.getContentView().getAlpha(), 0.001f);
        assertEquals(FloatView.getScreenWidth(game), place.x);
    }

    @Test
    public void aBallDroppedOnTheHideTargetStaysHidden() throws Exception {
        FloatView ball = showBall();
        drag(ball, FloatView.getScreenWidth(game) / 2f, FloatView.getScreenHeight(game) - 5);
        assertFalse(ball.isShowing());
        assertTrue(FloatView.sState.isHasHideByUser());
        UnityConsole.call("showFloat");
        assertFalse(FloatView.getInstance(game).isShowing());
    }
}
