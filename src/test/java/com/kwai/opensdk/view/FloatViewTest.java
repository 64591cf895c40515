/*
 * Shows the float ball through console calls for a logged-in tourist and checks how it answers
 * drags, taps and idle time. start clears the shared FloatView state and points the server setting
 * at a temporary folder. A file written under that folder, such as coupon/popup, stands for the
 * server's answer at that path. reset releases every ball and restores the state and the start
 * place, since these are static and would carry into the next test. showBall asks the game for the
 * ball and returns the instance for the activity.
 */
package com.kwai.opensdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.kwai.common.AppForegroundStatusTracker;
import com.kwai.common.internal.manager.ResourceManager;
import com.kwai.common.internal.web.KwaiWebViewActivity;
import com.kwai.opensdk.allin.client.floatview.FloatViewInitLocation;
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

/** The float ball, shown by the game's calls and handled by the user's touches. */
@RunWith(RobolectricTestRunner.class)
public class FloatViewTest {
    @Rule
    public TemporaryFolder server = new TemporaryFolder();
    private Activity game;

    @Before
    public void start() throws Exception {
        // Cleared before the game starts so that a hidden-by-user flag from another test cannot
        // keep the ball away.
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
        FloatView.setLocation(FloatViewInitLocation.LEFT_TOP);
    }

    private FloatView showBall() throws Exception {
        UnityConsole.call("showFloat");
        return FloatView.getInstance(game);
    }

    @Test
    public void showsSnapsToTheEdgeOpensTheUserCentreWithTheCouponBadgeAndShrinks() throws Exception {
        FloatView ball = showBall();
        assertTrue(ball.isShowing());
        UnityConsole.call("drag iv_floativ 250 200");
        WindowManager.LayoutParams place = (WindowManager.LayoutParams) ball.getContentView().getRootView().getLayoutParams();
        // Dropped at (250, 200), the ball snaps to the right edge: x becomes the screen width
        // minus the ball width, and y puts the ball's centre on the drop point, at 200 minus half
        // its height.
        assertEquals(FloatView.getScreenWidth(game) - ball.getContentView().getWidth(), place.x);
        assertEquals(200 - ball.getContentView().getHeight() / 2, place.y);

        File popup = new File(server.newFolder("coupon"), "popup");
        // The coupon answer, with result 1 and the floating text that the badge label must show
        // after bindAccount and the tap.
        Files.write(popup.toPath(), "{\"result\":1,\"floating\":\"满10减5\",\"count\":2}".getBytes(StandardCharsets.UTF_8));
        UnityConsole.call("bindAccount");
        UnityConsole.call("tap iv_floativ");
        Activity centre = AppForegroundStatusTracker.getInstance().getCurrentForegroundActivity();
        assertEquals(KwaiWebViewActivity.class, centre.getClass());
        assertTrue(centre.getIntent().getStringExtra("extra_url").endsWith("/web/app/user/center?hasChange=0"));
        View badge = ball.getContentView().findViewById(ResourceManager.findIdByName(game, "view_red"));
        TextView text = ball.getContentView().findViewById(ResourceManager.findIdByName(game, "tv_coupon_info"));
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("满10减5", text.getText().toString());

        // Six idle seconds let the ball shrink: it fades to 0.8 alpha and its x becomes the full
        // screen width.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(0.8f, ball.getContentView().getAlpha(), 0.001f);
        assertEquals(FloatView.getScreenWidth(game), place.x);
    }

    @Test
    public void aBallThatShrankIsShownAgainAtItsStartPlace() throws Exception {
        FloatView.setLocation(FloatViewInitLocation.LEFT_BOTTOM);
        FloatView ball = showBall();
        // The y of the start place chosen by LEFT_BOTTOM, compared after the ball has shrunk, been
        // hidden and been shown again.
        int y = ((WindowManager.LayoutParams) ball.getContentView().getRootView().getLayoutParams()).y;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        UnityConsole.call("hideFloat");
        ball = showBall();
        assertEquals(y, ((WindowManager.LayoutParams) ball.getContentView().getRootView().getLayoutParams()).y);
    }

    @Test
    public void aBallDroppedOnTheHideTargetStaysHidden() throws Exception {
        FloatView ball = showBall();
        // Drops the ball at the horizontal centre, 5 above the bottom of the screen, where the
        // hide target is expected.
        UnityConsole.call("drag iv_floativ " + FloatView.getScreenWidth(game) / 2 + " " + (FloatView.getScreenHeight(game) - 5));
        assertFalse(ball.isShowing());
        assertTrue(FloatView.sState.isHasHideByUser());
        UnityConsole.call("showFloat");
        // Once the user has hidden the ball, a later showFloat leaves it hidden.
        assertFalse(FloatView.getInstance(game).isShowing());
    }
}
