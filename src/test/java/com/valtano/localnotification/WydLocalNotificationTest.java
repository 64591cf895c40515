/*
 * Exercises the local-notification plugin and its NotifyService under Robolectric, checking
 * through the shadow alarm and notification managers what a JSON request schedules, posts and
 * cancels. Most tests make the plugin with startGame, send createNotification or cancel requests,
 * then run the main looper with idle before reading alarms. The restore test instead writes the
 * service's saved list file itself, starts the service directly, then saves and restarts it.
 * notifyAlarms keeps only the broadcast alarms in trigger order. secondsUntil times them against
 * the wall clock, so every time assertion carries a tolerance.
 */
package com.valtano.localnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class WydLocalNotificationTest {
    /**
     * Robolectric gives each test a fresh application, so the alarm and notification state read
     * below starts empty in every test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarmManager = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    @Test
    public void anAlarmPostsTheNotificationAndCancelRemovesIt() {
        WydLocalNotification notification = startGame();
        // Code 7 is the id the posted notification is looked up by below, and a delay push reads
        // Time as seconds, so the alarm is due about 60 s out.
        notification.createNotification("{\"Code\":7,\"Title\":\"Race\",\"Text\":\"Come back\",\"PushType\":\"delay\",\"Time\":\"60\",\"CycleContent\":\"everyEra\"}");
        idle();
        ScheduledAlarm alarm = notifyAlarms().get(0);
        assertEquals(60, secondsUntil(alarm), 1);
        // fireAlarm sends the alarm's broadcast, and the idle after it lets the receiver post the
        // notification.
        alarmManager.fireAlarm(alarm);
        idle();
        Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7);
        assertEquals("Race", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", posted.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(app.getApplicationInfo().icon, posted.getSmallIcon().getResId());

        notification.cancelNotification("{\"Code\":7}");
        idle();
        assertEquals(0, notifyAlarms().size());
    }

    @Test
    public void pushTypesSetTheirCycleAndMalformedRequestsSetNone() {
        WydLocalNotification notification = startGame();
        // Requests 1 and 2 are well formed. Request 3 has no Time, and request 4's Time "soon" is
        // not a time, so the count of 2 shows those two set nothing.
        notification.createNotification("{\"Code\":1,\"PushType\":\"day\",\"Time\":\"00:00:00\"}");
        notification.createNotification("{\"Code\":2,\"PushType\":\"delay\",\"Time\":\"90\",\"CycleContent\":\"everyHour\"}");
        notification.createNotification("{\"Code\":3,\"PushType\":\"delay\"}");
        notification.createNotification("{\"Code\":4,\"PushType\":\"week\",\"Time\":\"soon\",\"Weekday\":2}");
        idle();
        List<ScheduledAlarm> alarms = notifyAlarms();
        assertEquals(2, alarms.size());
        // Midnight may be nearer or further than 90 s, so the trigger-ordered list cannot tell the
        // two alarms apart; the 24 h interval picks out the day alarm.
        ScheduledAlarm day = alarms.get(0).interval == 24 * 3600 * 1000L ? alarms.get(0) : alarms.get(1);
        ScheduledAlarm hourly = alarms.get(0) == day ? alarms.get(1) : alarms.get(0);
        assertTrue(secondsUntil(day) > 0 && secondsUntil(day) <= 24 * 3600);
        // everyHour sets a one-hour repeat, while the first firing still follows the 90 s delay.
        assertEquals(3600 * 1000L, hourly.interval);
        assertEquals(90, secondsUntil(hourly), 1);
    }

    @Test
    public void restartRestoresWhatIsLeftOfEachAlarm() throws Exception {
        long now = System.currentTimeMillis();
        FileOutputStream out = app.openFileOutput("notifyList.bin", Context.MODE_PRIVATE);
        out.write(("{\"Bundles\":["
                + bundle(1, 10, 0, now - 30000) + "," // fired once already: dropped
                + bundle(2, 100, 0, now - 30000) + "," // 70 s still to wait
                + bundle(3, 10, 60, now - 30000) // fired 20 s ago, every 60 s: 40 s left
                + "]}").getBytes());
        out.close();
        ServiceController<NotifyService> service = Robolectric.buildService(NotifyService.class,
                new Intent(app, NotifyService.class).putExtra("ActivityClass", Activity.class)).create().startCommand(0, 1);
        assertRestored();

        // saved after the restore, then restarted by BootCompletedReceiver on the service's "Awaken"
        app.sendBroadcast(new Intent(app.getPackageName() + NotifyService.RECEIVER_ACTION).putExtra("IntentType", NotifyService.INTENT_SAVEINFO));
        // The save broadcast is delivered before destroy, so the file holds the restored alarms
        // when the restarted service reads it.
        idle();
        service.destroy();
        idle();
        // Robolectric records startService calls without running them, so the restart shows up
        // here as an intent.
        Intent restart = shadowOf(app).getNextStartedService();
        assertEquals(NotifyService.class.getName(), restart.getComponent().getClassName());
        Robolectric.buildService(NotifyService.class, restart).create().startCommand(0, 2);
        assertRestored();
    }

    @Test
    public void cancelAllRemovesEveryAlarm() {
        WydLocalNotification notification = startGame();
        notification.createNotification("{\"Code\":1,\"PushType\":\"delay\",\"Time\":\"60\",\"CycleContent\":\"everyDay\"}");
        notification.createNotification("{\"Code\":2,\"PushType\":\"delay\",\"Time\":\"90\",\"CycleContent\":\"everyEra\"}");
        idle();
        assertEquals(2, notifyAlarms().size());
        notification.cancelAll("");
        idle();
        assertEquals(0, notifyAlarms().size());
    }

    private WydLocalNotification startGame() {
        // The activity runs through setup (create, start, resume) and is handed to UnityPlayer
        // before the plugin is made.
        new UnityPlayer(Robolectric.buildActivity(Activity.class).setup().get());
        WydLocalNotification notification = new WydLocalNotification(0L);
        // The plugin's service start was only recorded, so the service is built from that intent
        // and started by hand.
        Robolectric.buildService(NotifyService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        return notification;
    }

    private void assertRestored() {
        List<ScheduledAlarm> alarms = notifyAlarms();
        assertEquals(2, alarms.size());
        // The 3 s tolerance covers the time passed since the bundles' timestamps were taken.
        assertEquals(40, secondsUntil(alarms.get(0)), 3);
        assertEquals(60 * 1000L, alarms.get(0).interval);
        assertEquals(70, secondsUntil(alarms.get(1)), 3);
    }

    /**
     * Delay and Cycle are in seconds and TimeStamp is in milliseconds. For example, a 100 s delay
     * minus 30 000 ms elapsed leaves 70 s.
     */
    private static String bundle(int code, long delay, long cycle, long timeStamp) {
        return "{\"RequestCode\":" + code + ",\"Delay\":" + delay + ",\"Cycle\":" + cycle + ",\"TimeStamp\":" + timeStamp
                + ",\"Icon\":1,\"ContentTitle\":\"t\",\"ContentText\":\"x\",\"NotifyNumber\":1}";
    }

    /** The notifications' alarms, soonest first (the service's own 30 s wake-up left aside). */
    private List<ScheduledAlarm> notifyAlarms() {
        List<ScheduledAlarm> alarms = new ArrayList<>();
        for (ScheduledAlarm alarm : alarmManager.getScheduledAlarms()) {
            // The service's own wake-up is not a broadcast PendingIntent, so only notification
            // alarms pass.
            if (shadowOf(alarm.operation).isBroadcast()) alarms.add(alarm);
        }
        // A null comparator falls back to ScheduledAlarm's natural order, by trigger time.
        alarms.sort(null);
        return alarms;
    }

    private static long secondsUntil(ScheduledAlarm alarm) {
        // Rounds to whole seconds: 59 600 ms ahead gives 60, and an alarm already past gives a
        // negative count.
        return Math.round((alarm.triggerAtTime - System.currentTimeMillis()) / 1000.0);
    }

    private static void idle() {
        // Runs everything queued on the main looper, so posted work and broadcast deliveries
        // finish before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
