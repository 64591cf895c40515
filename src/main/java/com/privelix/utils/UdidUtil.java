/*
 * Builds and caches a device identifier string from the IMEI, IMSI and Wi-Fi MAC, and exposes the
 * running app's package name and version and the device name. getUdid computes the identifier
 * lazily through setUdid and keeps it in the static udid field; while that value is empty, each
 * call retries. The identity and package lookups read UnityPlayer.currentActivity, which must be
 * set first. To read the MAC, setUdid may switch a disabled Wi-Fi radio on for up to about ten
 * seconds and then off again, blocking the calling thread.
 */
package com.privelix.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class UdidUtil {
    private static String udid = "";
    private static String deviceUniqueIdentifier;
    /**
     * Without READ_PHONE_STATE, setUdid returns early and udid stays "", so the result is empty
     * and the next call tries again.
     */
    public static String getUdid() {
        if(TextUtils.isEmpty(udid))
        {
            setUdid();
        }
        return udid;
    }
    public static String getBundleID() {
        Activity currentActivity = UnityPlayer.currentActivity;
        return currentActivity.getPackageName();
    }


    public static String getVersionName() {
        String versionName = "";

        Activity currentActivity = UnityPlayer.currentActivity;
        try {
            PackageManager pm = currentActivity.getPackageManager();
            // GET_META_DATA is passed but only versionName is read; a failed lookup leaves "".
            PackageInfo pi = pm.getPackageInfo(currentActivity.getPackageName(), PackageManager.GET_META_DATA);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return  versionName;
    }

    public static String getDeviceName() {

        String deviceName = Build.DEVICE;
        if(TextUtils.isEmpty(deviceName))
        {
            return  "";
        }
        return deviceName;
    }

    public static String getIMEI() {
        String imei = "";
        try {
            Activity currentActivity = UnityPlayer.currentActivity;
            // Returns "" when the permission is missing or any exception occurs; a null from
            // getDeviceId is passed through as is.
            if (ActivityCompat.checkSelfPermission(currentActivity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            TelephonyManager tm = (TelephonyManager) currentActivity.getSystemService(android.content.Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
        } catch (Exception e) {
            imei = "";
        }
        return imei;
    }

    private static void setUdid(){
        Activity currentActivity = UnityPlayer.currentActivity;
        TelephonyManager telephonyManager = (TelephonyManager) currentActivity.getSystemService(android.content.Context.TELEPHONY_SERVICE);

        // The service is fetched before the permission check, but nothing else runs without the
        // permission, so udid is left unchanged.
        if (ActivityCompat.checkSelfPermission(currentActivity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        String imei = null;
        String imsi = null;
        try {
            imei = telephonyManager.getDeviceId();
            imsi = telephonyManager.getSubscriberId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        String mac = "";
        WifiManager wifi = (WifiManager)currentActivity.getSystemService(Context.WIFI_SERVICE);
        int iWaitTime=0;
        // Retries getSystemService up to six times with no delay between tries.
        for(iWaitTime=0;iWaitTime<6;iWaitTime++) {
            if(wifi!=null)
                break;
            wifi = (WifiManager)currentActivity.getSystemService(Context.WIFI_SERVICE);
        }
        int iPreStateWifi = wifi == null ? WifiManager.WIFI_STATE_UNKNOWN : wifi.getWifiState();
        //3. 打开WiFi
        if(WifiManager.WIFI_STATE_DISABLED == iPreStateWifi)
        {
            // Turns Wi-Fi on only if it was disabled, then polls once a second for up to ten
            // checks while it reports ENABLING. Any other state ends the wait, so ENABLED on the
            // third check stops after two sleeps.
            wifi.setWifiEnabled(true);

            for(int icheckTime= 0; icheckTime<10; icheckTime++)
            {
                int iWifiState =  wifi.getWifiState();
                if(iWifiState == wifi.WIFI_STATE_ENABLING)
                {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                else
                {
                    break;
                }
            }
        }

        //3. 等待WiFi准备工作完成
        WifiInfo info = null;
        if(wifi != null)
            info = wifi.getConnectionInfo();
        // Retries getConnectionInfo up to six times, with no delay, when the first call returned
        // null.
        for(iWaitTime=0; iWaitTime<6; iWaitTime++)
        {
            if(info != null)
                break;
            else{
                if(wifi != null)
                    info = wifi.getConnectionInfo();
                else
                    info = null;
            }
        }


        if(info != null)
        {
            mac = info.getMacAddress();
        }
        //6. 如果获取mac前，WiFi未开启已恢复
        if(iPreStateWifi == WifiManager.WIFI_STATE_DISABLED)
        {
            // Turns Wi-Fi back off only when this method enabled it, using the state read before
            // the change.
            wifi.setWifiEnabled(false);
        }

        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(imei)) {
            sb.append(imei);
        }

        // Separators are always added, so missing parts leave empty fields: only an IMEI of 123
        // gives "123--", and nothing at all gives "--".
        sb.append('-');
        if (!TextUtils.isEmpty(imsi)) {
            sb.append(imsi);
        }

        sb.append('-');
        if (!TextUtils.isEmpty(mac)) {
            sb.append(mac);
        }
        udid = sb.toString();
        Log.e("udid", udid);
    }

    public static String getDeviceUniqueIdentifier() {
        return deviceUniqueIdentifier;
    }

    private static String getMac() {
        return "";
    }
}
