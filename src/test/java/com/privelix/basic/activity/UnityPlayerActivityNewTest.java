/*
 * Drives UnityPlayerActivityNew under Robolectric to check its window setup, its
 * storage-permission gate and its restart. The gate test captures System.out and triggers the
 * request through compatible. It answers the request by hand with onRequestPermissionsResult and
 * then looks for the printed OnLaunchReady message. It then takes the second path through
 * requestStorePermission, and finally reads the alarm that restartApp leaves in the shadow
 * AlarmManager.
 */
package com.privelix.basic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityNewTest {
    @Test
    public void gameFillsTheScreenAndTheCutout() {
        UnityPlayerActivityNew activity = Robolectric.buildActivity(UnityPlayerActivityNew.class).setup().get();
        // Short-edges cutout mode lets the window draw into the display cutout, and the fullscreen
        // flag hides the status bar.
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
    }

    /**
     * Both gate paths in the test below must print exactly this text.
     */
    private static final String READY = "UnitySendMessage GameLuach OnLaunchReady {\"func\":\"onRequestNeedingPermissions\"}";

    @Test
    public void storageGateSignalsLaunchAndRestartSchedulesTheActivity() {
        UnityPlayerActivityNew activity = Robolectric.buildActivity(UnityPlayerActivityNew.class).setup().get();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            activity.compatible("{\"eventType\":\"requestNeedingPermissions\"}");
            // Idling runs whatever compatible posted to the main looper, so the request is
            // recorded before it is read back.
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            assertEquals(99999, request.requestCode);
            // A new int array holds zeros, and zero equals PERMISSION_GRANTED, so every requested
            // permission is answered as granted.
            activity.onRequestPermissionsResult(99999, request.requestedPermissions, new int[request.requestedPermissions.length]);
            assertTrue(out.toString().contains(READY));
            // Clearing the buffer makes the last check prove that requestStorePermission prints
            // the message on its own.
            out.reset();
            activity.requestStorePermission();
            request = shadowOf(activity).getLastRequestedPermission();
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[1]);
        } finally {
            System.setOut(stdout);
        }
        assertTrue(out.toString().contains(READY));

        // restartApp must schedule a pending intent for this same activity class and finish the
        // current instance.
        activity.restartApp();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(UnityPlayerActivityNew.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
