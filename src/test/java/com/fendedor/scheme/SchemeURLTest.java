package com.fendedor.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SchemeURLTest {
    private static String launch(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        new UnityPlayer(Robolectric.buildActivity(Activity.class, intent).setup().get());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream old = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            SchemeURL.onCreate();
        } finally {
            System.setOut(old);
        }
        return out.toString();
    }

    @Test
    public void gidOfTheLaunchLinkReachesUnity() {
        String out = launch("rt2://join?gid=7731&from=share");
        assertTrue(out, out.contains("UnitySendMessage UnityPlayerMessgeReceiver PlayTogetherMessageReceive {\"gid\":\"7731\"}"));
        assertEquals("{\"gid\":\"7731\"}", SchemeURL.getSchemeParams());
        assertEquals("", SchemeURL.getSchemeParams());
    }

    @Test
    public void linkWithoutGidIsNotSent() {
        SchemeURL.getSchemeParams();
        String out = launch("rt2://join?from=share");
        assertFalse(out, out.contains("UnitySendMessage"));
        assertEquals("", SchemeURL.getSchemeParams());
    }
}
