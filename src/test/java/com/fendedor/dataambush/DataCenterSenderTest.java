package com.fendedor.dataambush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.kwai.common.utils.DataUtil;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataCenterSenderTest {
    /** The data centre that assets/ZoneList.bytes names for the language of assets/Settings.properties. */
    private static final int PORT = 18024;

    public static class WithoutSettings extends Activity {
        @Override
        public AssetManager getAssets() {
            return Resources.getSystem().getAssets();
        }
    }

    @Test
    public void eventIsPostedToTheZonesDataCentre() throws Exception {
        BlockingQueue<String> arrived = new ArrayBlockingQueue<>(4);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/ambush", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            arrived.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type")
                    + " " + body.toString(StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            // Without the settings there is no data centre: the event is dropped.
            Activity bare = Robolectric.buildActivity(WithoutSettings.class).setup().get();
            new UnityPlayer(bare);
            DataCenterSender sender = DataCenterSender.getInstance();
            sender.setActivity(bare);
            sender.OnEvent(new DAEvent(1003), null);

            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            new UnityPlayer(activity);
            sender.setActivity(activity);
            Map<String, String> params = new HashMap<>();
            params.put("stage", "埋点 3");
            sender.OnEvent(new DAEvent(1004), params);

            String request = arrived.poll(10, TimeUnit.SECONDS);
            assertTrue(String.valueOf(request), request.startsWith("POST application/octet-stream {"));
            JSONObject sent = new JSONObject(request.substring(request.indexOf('{')));
            assertNull(arrived.poll());
            assertEquals(1004, sent.getInt("eventid"));
            assertEquals("埋点 3", sent.getJSONObject("dict").getString("stage"));
            assertEquals("3.0", sent.getString("protocol_version"));
            assertEquals(DataUtil.getChannel(), sent.getString("channelid"));
            assertEquals(32, sent.getString("udid").length());
        } finally {
            server.stop(0);
        }
    }
}
