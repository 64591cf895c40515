/*
 * Drives the real-name certification views through the console-started game and checks what the
 * user sees and what the game hears. start captures standard output, boots the game, keeps its
 * manifest metadata and logs in as a tourist; the game's callbacks are then read back from the
 * captured output. One test stays on the plain form and closes it. The other points the server
 * setting at a local HTTP server so the gift view appears.
 */
package com.kwai.opensdk.kwaigame.client.certification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kwai.common.internal.manager.ResourceManager;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityConsole;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The certification views, opened by the game's real-name registration through the start. */
@RunWith(RobolectricTestRunner.class)
public class CertificationViewsTest {
    private static final String REGISTER = "compatible {\"eventType\":\"realNameRegister\"}";
    /**
     * Collects everything printed while a test runs; the assertions search it for callback lines
     * such as onRealNameRegisterSuccess.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream stdout;
    private Activity game;
    private Bundle settings;

    @Before
    public void start() throws Exception {
        stdout = System.out;
        // Autoflush is on so each printed callback line is in the buffer before the next assertion
        // reads it.
        System.setOut(new PrintStream(out, true));
        UnityConsole.settleMs = 200;
        game = UnityConsole.start();
        // This is the live manifest bundle, so a value put into it later in a test is there for
        // the next call that reads the settings.
        settings = shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).applicationInfo.metaData;
        UnityConsole.call("login");
        UnityConsole.call("tap tourist");
    }

    @After
    public void restore() {
        System.setOut(stdout);
    }

    private View view(String name) {
        return game.findViewById(ResourceManager.findIdByName(game, name));
    }

    private void submit(String name, String idCard) {
        ((TextView) view("et_name")).setText(name);
        ((TextView) view("et_id_card")).setText(idCard);
        view("btn_submit").performClick();
        UnityConsole.settle(300);
    }

    @Test
    public void wrongIdNumbersAreToldAndClosingCancels() throws Exception {
        UnityConsole.call(REGISTER);
        // Ten digits is too short, so the toast asks for a correct ID number; the 18-character
        // number below has the right length but gets the certification-failed toast instead.
        submit("张三", "1101051949");
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        submit("张三", "110105194912310021");
        assertEquals("认证失败，请核对姓名和身份证号", ShadowToast.getTextOfLatestToast());
        // Neither failure may reach the game; only closing the view does, as an error with code
        // -1.
        assertFalse(out.toString().contains("onRealNameRegister"));
        view("iv_close").performClick();
        UnityConsole.settle(300);
        assertTrue(out.toString().contains("onRealNameRegisterError@{\"code\":-1,\"message\":\"cancel by user\"}"));
    }

    @Test
    public void giftViewShowsTheServersGiftsAndCertifies() throws Exception {
        // Port 0 lets the system pick a free loopback port, which getAddress reads back below.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/certification/gifts", exchange -> {
            StringBuilder gifts = new StringBuilder();
            for (int i = 1; i <= 5; i++) {
                // Builds five gifts, each worth 1.111, with a comma only before gifts 2 to 5.
                gifts.append(i == 1 ? "" : ",").append("{\"name\":\"gift").append(i).append("\",\"worth\":1.111}");
            }
            byte[] body = ("{\"result\":1,\"certActivityConfig\":[" + gifts + "]}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream o = exchange.getResponseBody()) {
                o.write(body);
            }
        });
        server.start();
        settings.putString("kwai_server", "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort());
        settings.putString("cert_activity_enable", "true");
        try {
            UnityConsole.call(REGISTER);
            UnityConsole.settle(500);
            // Only four of the five gifts are expected in the container, and 4.44 matches 4 ×
            // 1.111 = 4.444 shown to two decimals.
            assertEquals(4, ((ViewGroup) view("ll_gift_view_container")).getChildCount());
            assertEquals("价值￥4.44", ((TextView) view("tv_value")).getText().toString());
            submit("张三", "11010519491231002X");
            assertTrue(out.toString().contains("onRealNameRegisterSuccess@{\"isRealNameRegister\":true}"));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
