package com.privelix.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ClipboardToolsTest {
    @Test
    public void copiedTextIsReadBackByBothTools() {
        new UnityPlayer(Robolectric.buildActivity(Activity.class).setup().get());
        new ClipboardTools().copyTextToClipboard("room 7731");
        ShadowLooper.idleMainLooper();
        assertEquals("room 7731", new ClipboardTools().getTextFromClipboard());
        assertEquals("room 7731", new com.fendedor.AndroidClipboard.ClipboardTools().getTextFromClipboard());
    }

    @Test
    public void noTextGivesTheStringNull() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new UnityPlayer(activity);
        assertEquals("null", new ClipboardTools().getTextFromClipboard());
        assertEquals("null", new com.fendedor.AndroidClipboard.ClipboardTools().getTextFromClipboard());

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newRawUri("photo", Uri.parse("content://media/1")));
        assertEquals("null", new ClipboardTools().getTextFromClipboard());
        assertEquals("null", new com.fendedor.AndroidClipboard.ClipboardTools().getTextFromClipboard());
    }
}
