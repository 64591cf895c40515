/*
 * Static helpers that report device and app facts to Unity: memory, storage space, CPU frequency
 * and core count, signature hash, telephony IDs, MAC address, app version, network type and
 * process name. Methods that need a Context take it from UnityPlayer.currentActivity, so the Unity
 * activity must exist before they are called. Numeric failures map to DEVICEINFO_UNKNOWN (-1), and
 * text failures map to "" or "NoPermission". getCpuMaxFreq builds on getNumberOfCPUCores and
 * parseFileForValue, the two memory getters share getMemoryInfo, and the version and package
 * getters share getPackageInfo.
 */
package com.privelix.unityplugin;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

public class SystemInfo {

    /**
     * Sentinel for a value that could not be read. getCpuMaxFreq also uses it as the starting
     * maximum, so any real frequency read from a file is larger.
     */
    private static final int DEVICEINFO_UNKNOWN = -1;
    /**
     * Returned by getIMEI and getIMSI when READ_PHONE_STATE is not granted. getMacAddress also
     * returns it when the address is null or empty.
     */
    private static final String TEXT_NO_PERMISSION = "NoPermission";


    // 获取空闲内存
    public static long getFreeMemory() {
        // Each call takes a fresh ActivityManager snapshot; availMem is in bytes.
        ActivityManager.MemoryInfo info = getMemoryInfo();
        return info.availMem;
    }

    // 获取总内存
    public static long getTotalMemory() {
        // totalMem comes from the same kind of fresh snapshot and is also in bytes.
        ActivityManager.MemoryInfo info = getMemoryInfo();
        return info.totalMem;
    }


    // 外部存储是否可用
    public static boolean getIsExternalStorageMounted() {
        // Only MEDIA_MOUNTED counts, so storage mounted read-only reports false.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);// 判断SD Card是否插入
    }


    // 获取SDCard的可用空间大小（字节）
    public static long getExternalStorageSize() {
        // Stays -1 when storage is not mounted, so a caller can tell "no storage" from "0 bytes
        // free".
        long longsize = DEVICEINFO_UNKNOWN;
        boolean flag = SystemInfo.getIsExternalStorageMounted();
        if (flag) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long blockSize = 0;
            long blockCount = 0;
            // Below API 18 the long getters are skipped and both values stay 0, so the result is 0
            // rather than -1.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                blockSize = sf.getBlockSizeLong();
                blockCount = sf.getAvailableBlocksLong();
            }

            // Free bytes are available blocks times block size. For example, 250000 blocks of 4096
            // bytes gives 1024000000.
            longsize = blockCount * blockSize;
        }
        return longsize;
    }


    // 获取手机内置存储的可用空间大小（字节）
    public static long getInternalStorageSize() {
        // Measures the partition holding the data directory, with the same API 18 rule as
        // getExternalStorageSize: older devices get 0.
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());

        long blockSize = 0;
        long blockCount = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = stat.getBlockSizeLong();
            blockCount = stat.getAvailableBlocksLong();
        }

        return blockCount * blockSize;
    }


    // 获取CPU最大频率（单位KHZ）
    public static int getCpuMaxFreq() {
        // result is replaced only if every file read finishes without an IOException; otherwise -1
        // is returned.
        int result = DEVICEINFO_UNKNOWN;
        try {
            int maxFreq = DEVICEINFO_UNKNOWN;
            // 获取CPU核数，依次从cpu0读取每个核的频率信息
            int cpuCount = getNumberOfCPUCores();
            // Walks cpu0 up to cpuN-1. If the core count came back as -1, the loop does not run
            // and the /proc/cpuinfo fallback is used.
            for (int index = 0; index < cpuCount; index++) {
                String path = String.format("/sys/devices/system/cpu/cpu%d/cpufreq/cpuinfo_max_freq", index);
                File fmaxfreq = new File(path);
                if (fmaxfreq.exists()) {
                    // The max-frequency file holds the value in kHz as ASCII digits, such as
                    // "1800000\n". The scan stops at the first non-digit and parses only the digit
                    // prefix, giving 1800000.
                    byte[] buf = new byte[128];
                    FileInputStream is = new FileInputStream(fmaxfreq);
                    try {
                        is.read(buf);

                        int start = 0;
                        while (buf[start] >= '0' && buf[start] <= '9' && start < buf.length) {
                            start++;
                        }
                        // A file with no leading digit gives an empty string, which throws
                        // NumberFormatException. That exception is caught below, so that core is
                        // skipped.
                        Integer freq = Integer.parseInt(new String(buf, 0, start));
                        // Keeps the largest value across all cores, since cores can have different
                        // maximum frequencies.
                        if (freq > maxFreq) {
                            maxFreq = freq;
                        }
                    } catch (NumberFormatException e) {
                    } finally {
                        is.close();
                    }
                }
            }

            // 读取失败，从cpuinfo中读取
            if (maxFreq == DEVICEINFO_UNKNOWN) {
                // Fallback when no sysfs file gave a value. The "cpu MHz" value times 1000 turns
                // MHz into kHz to match the sysfs unit, so 1800 becomes 1800000. If the line is
                // missing, -1 times 1000 gives -1000, which is not greater than -1, so the result
                // stays -1.
                FileInputStream fis = new FileInputStream("/proc/cpuinfo");

                try {
                    int frequencyInMhz = parseFileForValue("cpu MHz", fis) * 1000;
                    if (frequencyInMhz > maxFreq) maxFreq = frequencyInMhz;
                } finally {
                    fis.close();
                }
            }
            result = maxFreq;
        } catch (IOException e) {
        }

        return result;
    }


    // 获取CPU型号信息
    public static String getProcCPUInfo() {
        // Each line is prefixed with \n, so non-empty content starts with a newline. Every line
        // and the full text are logged, and any exception gives "".
        String content = "";

        try {
            FileReader fileReader = new FileReader("/proc/cpuinfo");
            BufferedReader reader = new BufferedReader(fileReader);
            String line = null;
            while ((line = reader.readLine()) != null) {
                Log.i("SystemInfo", String.format("line=%s", line));
                content += "\n" + line;
            }
            Log.i("SystemInfo", String.format("content=%s", content));
            reader.close();
            fileReader.close();
        } catch (Exception e) {
            Log.e("SystemInfo", String.format("exception: %s", e.getMessage()));
            content = "";
        }
        return content;
    }

    // 获取CPU核数
    public static int getNumberOfCPUCores() {
        // API 10 and below report one core without reading the filesystem.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            return 1;
        }

        int result = DEVICEINFO_UNKNOWN;
        try {
            File cpuDir = new File("/sys/devices/system/cpu/");
            // Counts entries whose names are "cpu" followed only by digits (see CPU_FILTER). If
            // listFiles returns null, the NullPointerException is caught and -1 is returned.
            File[] cpuFiles = cpuDir.listFiles(CPU_FILTER);
            result = cpuFiles.length;
        } catch (SecurityException ex) {
        } catch (NullPointerException ex) {
        }
        return result;
    }

    // 获取APK签名HashCode
    public static int getSignHashCode() {
        // Uses the hashCode of the first signature only. Any exception, including a missing
        // package, leaves -1.
        int signHash = DEVICEINFO_UNKNOWN;
        try {
            PackageInfo packageInfo = UnityPlayer.currentActivity.getPackageManager().getPackageInfo(
                    UnityPlayer.currentActivity.getPackageName(), PackageManager.GET_SIGNATURES);
            if (packageInfo != null) {
                signHash = packageInfo.signatures[0].hashCode();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return signHash;
    }

    /**
     * 获取唯一识别码(需要READ_PHONE_STATE权限)
     *
     * @return IMEI编号，无权限时返回NoPermission
     */
    public static String getIMEI() {
        // The permission check comes first because getDeviceId needs READ_PHONE_STATE and throws
        // SecurityException without it.
        if (ActivityCompat.checkSelfPermission(UnityPlayer.currentActivity,
                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return TEXT_NO_PERMISSION;
        }
        TelephonyManager manager = getTelephonyManager();
        return manager.getDeviceId();
    }

    // 获取国际移动用户识别码(IMSI)
    public static String getIMSI() {
        // Same permission rule as getIMEI; returns the subscriber ID from TelephonyManager.
        if (ActivityCompat.checkSelfPermission(UnityPlayer.currentActivity,
                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return TEXT_NO_PERMISSION;
        }
        TelephonyManager manager = getTelephonyManager();
        return manager.getSubscriberId();
    }

    // 获取Mac地址
    public static String getMacAddress() {
        // Reads the address from the current Wi-Fi connection info through the application
        // context; the raw value is logged before the empty check.
        WifiManager wifiMng = (WifiManager) UnityPlayer.currentActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMng.getConnectionInfo();
        String macAddress = wifiInfo.getMacAddress();
        Log.d("SystemInfo", "MacAddress:" + macAddress);

        if (macAddress == null || TextUtils.isEmpty(macAddress)) {
            macAddress = TEXT_NO_PERMISSION;
        }
        return macAddress;
    }

    /**
     * 获取应用的版本名称
     *
     * @return 应用版本名称
     */
    public static String getVersionName() {
        // Returns "" on any exception.
        try {
            PackageInfo packageInfo = getPackageInfo();
            return packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 获取应用内部版本号
     *
     * @return 应用内部版本号
     */
    public static String getVersionCode() {
        try {
            PackageInfo packageInfo = getPackageInfo();
            // The int versionCode is turned into text, such as 42 becoming "42", and any exception
            // gives "".
            return String.valueOf(packageInfo.versionCode);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 获取网络类型
     *
     * @return 网络类型：0 无网络，1 移动网络，2 其他网络
     */
    public static int getNetworkType() {
        // Returns 0 when there is no active network or it is not connected, 1 when the active
        // network is TYPE_MOBILE, and 2 for any other connected type. The initial -1 is
        // overwritten on every path.
        ConnectivityManager manager = (ConnectivityManager) UnityPlayer.currentActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        int type = -1;
        if (info != null && info.isConnected()) {
            if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
                type = 2;
            } else {
                type = 1;
            }
        } else {
            type = 0;
        }
        return type;
    }

    /**
     * 获取手机设备信息返回字符串
     *
     * @return 手机设备
     */
    public static String getDeviceName() {
        // Build.DEVICE, with a null or empty value mapped to "".
        String value = Build.DEVICE;
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        return value;
    }

    // 获取包名
    public static String getPackageName() {
        // Only NameNotFoundException is caught; in that case a fixed Chinese placeholder text is
        // returned instead of "".
        try {
            PackageInfo packageInfo = getPackageInfo();
            return packageInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "获取不到";
    }

    // 获取进程ID
    public static int GetProcessId() {

        return Process.myPid();
    }

    //获取进程名称
    public static String GetProcessName(int pid) {
        // Scans the running app processes in order and returns the name of the first one whose pid
        // matches, or "" when none does.
        ActivityManager activityManager = (ActivityManager) UnityPlayer.currentActivity.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processList = activityManager
                .getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo info : processList) {
            if (info.pid == pid) {
                return info.processName;
            }
        }

        return "";
    }

    /*私有方法******************************************************************************/

    private final static FileFilter CPU_FILTER = new FileFilter() {
        // Accepts names that are "cpu" followed only by digits, such as cpu0 or cpu12. cpufreq and
        // cpuidle fail at their first letter. A bare "cpu" passes because the digit loop runs zero
        // times.
        @Override
        public boolean accept(File pathname) {
            String path = pathname.getName();
            if (path.startsWith("cpu")) {
                for (int i = 3; i < path.length(); i++) {
                    if (path.charAt(i) < '0' || path.charAt(i) > '9') {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
    };

    /**
     * Fills a new MemoryInfo on each call, so values are never cached between calls.
     */
    private static ActivityManager.MemoryInfo getMemoryInfo() {
        ActivityManager activityManager = (ActivityManager) UnityPlayer.currentActivity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(info);
        return info;
    }

    /**
     * Flags 0 fetch only basic PackageInfo fields such as packageName, versionName and
     * versionCode. NameNotFoundException is passed on to the caller.
     */
    private static PackageInfo getPackageInfo() throws PackageManager.NameNotFoundException {
        Activity context = UnityPlayer.currentActivity;
        PackageManager pm = context.getPackageManager();
        return pm.getPackageInfo(context.getPackageName(), 0);
    }

    private static TelephonyManager getTelephonyManager() {
        return (TelephonyManager) UnityPlayer.currentActivity.getSystemService(Context.TELEPHONY_SERVICE);
    }


    /**
     * Reads fis to its end, then returns the number after the colon on the first line that starts
     * with textToMatch, truncated to int. It returns -1 when no line matches or the read fails.
     * The caller keeps and closes the stream.
     */
    private static int parseFileForValue(String textToMatch, FileInputStream fis) {
        try {
            // Read to the end: /proc files report nothing available.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = fis.read(buffer)) != -1; )
                bos.write(buffer, 0, n);

            int ret = DEVICEINFO_UNKNOWN;
            String[] lines = bos.toString("UTF-8").split("\n");
            for (int i = 0; i < lines.length; i++) if (lines[i].startsWith(textToMatch)) {
                // Parses the number after the colon, e.g. "cpu MHz : 1800.000" gives 1800. A
                // non-numeric value throws NumberFormatException to the caller.
                ret = (int) Double.parseDouble(lines[i].substring(lines[i].indexOf(':') + 1).trim());
                break;
            }
            return ret;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return DEVICEINFO_UNKNOWN;
    }
}
