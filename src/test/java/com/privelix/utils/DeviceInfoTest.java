package com.privelix.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    private Activity start() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new UnityPlayer(activity);
        return activity;
    }

    @Test
    public void freeMemoryAndStorageComeFromTheDevice() {
        Activity activity = start();
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = 1536L << 20;
        info.totalMem = 4096L << 20;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        assertEquals(info.availMem, DevicesInfo.getFreeMemory());
        assertEquals(info.availMem, SystemInfo.getFreeMemory());
        assertEquals(info.availMem, com.privelix.unityplugin.SystemInfo.getFreeMemory());
        assertEquals(info.totalMem, SystemInfo.getTotalMemory());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DiskUtil.writeExternalData("{\"best\":83.2}", "rt2/save.json");
        assertEquals("{\"best\":83.2}", DiskUtil.readExternalData("rt2/save.json"));
        assertEquals("", DiskUtil.readExternalData("rt2/none.json"));
        assertEquals(activity.getExternalFilesDir("").getPath(), DiskUtil.GetWriteablePath());
    }

    @Test
    public void phoneIdsNeedThePhonePermission() {
        Activity activity = start();
        assertEquals("NoPermission", new SystemInfo().getIMEI());
        assertEquals("NoPermission", com.privelix.unityplugin.SystemInfo.getIMSI());
        assertEquals("", UdidUtil.getUdid());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setDeviceId("861234050000017");
        shadowOf(telephony).setSubscriberId("460001234567890");
        WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi.getConnectionInfo()).setMacAddress("8c:1f:64:00:00:2a");
        assertEquals("861234050000017", new SystemInfo().getIMEI());
        assertEquals("861234050000017-460001234567890-8c:1f:64:00:00:2a", UdidUtil.getUdid());
    }
}
