/*
 * Checks that a permission request made through AndroidFuntion is answered to Unity after the
 * delegate configs have been loaded from the activity and the permissions result is forwarded
 * through onOthers. The answer shows up as a printed UnitySendMessage line, so System.out is
 * swapped for a buffer while the calls run.
 */
package com.privelix.application.delegate;

import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.privelix.androidFun.AndroidFuntion;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppLifecycleManagerTest {
    @Test
    public void delegatesFromTheAssetAnswerUnity() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new UnityPlayer(activity);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream old = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            AppLifecycleManager.Instance().initDelegateConfigs(activity);
            AndroidFuntion.getPermission("Obj", "OnPermission", Manifest.permission.CAMERA);
            AppLifecycleManager.Instance().onOthers("onRequestPermissionsResult",
                    new Object[]{50004, Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED});
            // The answer may arrive on another thread, so this polls up to 100 times at 20 ms,
            // about two seconds, before the final check.
            for (int i = 0; i < 100 && !out.toString().contains("OnPermission"); i++) Thread.sleep(20);
        } finally {
            // Restoring stdout in finally keeps a failed run from leaving later tests printing
            // into the buffer.
            System.setOut(old);
        }
        assertTrue(out.toString(), out.toString().contains("UnitySendMessage Obj OnPermission true"));
    }
}
