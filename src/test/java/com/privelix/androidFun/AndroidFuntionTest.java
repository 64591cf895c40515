package com.privelix.androidFun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AndroidFuntionTest {
    @Test
    public void answersFromTheDevice() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new UnityPlayer(activity);
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2a9c0d11e4b7a3");

        assertEquals(MD5.md5Digest("5f2a9c0d11e4b7a3"), AndroidFuntion.getDeviceId());
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), AndroidFuntion.getAndroidSystemVersion());
        AndroidFuntion.SetScreen_ON();
        ShadowLooper.idleMainLooper();
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }
}
