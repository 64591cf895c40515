/*
 * Collects device and app facts: memory and storage figures, CPU core count and top frequency from
 * sysfs and /proc, phone identifiers, Wi-Fi MAC, network kind, package version and signature hash.
 * The memory, network, package and phone queries reach the system through
 * UnityPlayer.currentActivity, so that field must be set before calling them. Numeric queries
 * report DEVICEINFO_UNKNOWN (-1) when a value cannot be read, and the phone identifier queries
 * return "NoPermission" when READ_PHONE_STATE is not granted. getIMEI, getIMSI and getMacAddress
 * are instance methods; the rest are static.
 */
package com.privelix.utils;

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
import android.os.StatFs;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;

public class SystemInfo {
    private static final String TEXT_NO_PERMISSION = "NoPermission";

    /**
     * Accepts names that are "cpu" followed only by digits, such as cpu0 or cpu12, and rejects
     * cpufreq or cpuidle. A bare "cpu" also passes because the digit loop runs zero times.
     */
    private static final FileFilter CPU_FILTER = new FileFilter() {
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
     * Free RAM in bytes, from ActivityManager.MemoryInfo.availMem.
     */
    public static long getFreeMemory(){
        ActivityManager.MemoryInfo mi = getMemoryInfo();

        return mi.availMem;
    }

    public static long getTotalMemory() {
        ActivityManager.MemoryInfo mi = getMemoryInfo();
        return  mi.totalMem;
    }

    public static boolean getIsExternalStorageMounted()
    {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Returns the available bytes on external storage, not its total size, or -1 when it is not
     * mounted.
     */
    public static long getExternalStorageSize() {
        if (getIsExternalStorageMounted()){
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSizeLong();
            long availableBlocks = stat.getAvailableBlocksLong();
            return availableBlocks * blockSize;
        } else {
            return DEVICEINFO_UNKNOWN;
        }
    }

    public static long getInternalStorageSize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        return availableBlocks * blockSize;
    }

    /**
     * Takes the highest cpuinfo_max_freq across all cores, in kHz as sysfs reports it. When no
     * core file yields a number, it falls back to the "cpu MHz" value from /proc/cpuinfo times
     * 1000. Returns -1 if nothing can be read or an IOException occurs.
     */
    public static int getCpuMaxFreq(){
    	int result = DEVICEINFO_UNKNOWN;
        try {
	    	int freq = DEVICEINFO_UNKNOWN;
	    	// getNumberOfCPUCores runs again on every pass and rescans the cpu directory each
	    	// time; a count of -1 skips the loop and goes straight to the fallback.
	    	for(int i = 0;  i < getNumberOfCPUCores(); i++)
	    	{
	    		String path = String.format("/sys/devices/system/cpu/cpu%d/cpufreq/cpuinfo_max_freq",i);
	    		File file = new File(path);
	    		if(file.exists())
	    		{
	    			String line;
	    			byte[] buff = new byte[128];
	    			FileInputStream fis = new FileInputStream(file);
	    			try{
	    				fis.read(buff);
	    				int len = 0;
		    			// Keeps only the leading digits, so "1800000\n" gives "1800000"; an empty
		    			// digit run makes parseInt throw, and the empty catch skips that core.
		    			for(;len<buff.length;len++)
		    			{
		    				if(buff[len] < '0' || buff[len] > '9')
		    					break;
		    			}
		    			line = new String(buff,0,len);
	    				Integer cur = Integer.parseInt(line);
	    				if(cur > freq)
	    				{	    				
	    					freq = cur;
	    				}
	    			}catch(NumberFormatException e){
	    			} finally {
	    				fis.close();
            		}
	    		}
	    	}
	    	// Reached only when no core produced a value, because any parsed value is zero or more
	    	// and so replaces -1.
	    	if(freq == DEVICEINFO_UNKNOWN)
	    	{
	    		//无法读取cpu频率，采用cup mhz
		    	FileInputStream fis = new FileInputStream("/proc/cpuinfo");
	            try {
	                // A -1 from parseFileForValue becomes -1000, which is not greater than -1, so
	                // freq stays unknown; "cpu MHz : 1800.000" gives 1800000.
	                int mhzFreq = 1000*parseFileForValue("cpu MHz", fis);
	                if (mhzFreq > freq) {
	                    freq = mhzFreq;
	                }
	            } finally {
	                fis.close();
	            }
	    	}
    		result = freq;
        } catch (IOException e) {
        }
        return result;
    }

    /**
     * Counts the cpuN entries under /sys/devices/system/cpu. listFiles returns null when the
     * directory cannot be listed, and the resulting NullPointerException leaves the count at -1.
     * API levels up to GINGERBREAD_MR1 always report 1.
     */
    public static int getNumberOfCPUCores() {
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            // v2.3- 不支持
            return 1;
        }
        int cores = DEVICEINFO_UNKNOWN;
        try{
            cores = new File("/sys/devices/system/cpu/").listFiles(CPU_FILTER).length;
        } catch(SecurityException e) {
        } catch(NullPointerException e) {
        }
        return cores;
    }

    public String getIMEI()
    {
        // Returns "NoPermission" instead of an ID when READ_PHONE_STATE is not granted to the
        // current Activity.
        if (ActivityCompat.checkSelfPermission(UnityPlayer.currentActivity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return TEXT_NO_PERMISSION;
        }
        return getTelephonyManager().getDeviceId();
    }

    public String getIMSI()
    {
        if (ActivityCompat.checkSelfPermission(UnityPlayer.currentActivity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return TEXT_NO_PERMISSION;
        }
        return getTelephonyManager().getSubscriberId();
    }

    public String getMacAddress()
    {
        WifiManager wifiManager = (WifiManager)UnityPlayer.currentActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String MacAddress = wifiInfo.getMacAddress();
        Log.d("SystemInfo", "MacAddress:"+ MacAddress);
        // A null or empty MAC is reported as "NoPermission", the same marker used for a missing
        // phone permission.
        if(MacAddress == null || TextUtils.isEmpty(MacAddress))
        {
            MacAddress = TEXT_NO_PERMISSION;
        }
        return MacAddress;
    }

    public static String getVersionName()
    {
        // Any failure, including a null currentActivity, is caught and gives "".
        try {
            PackageInfo pi = getPackageInfo();
            return pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getVersionCode() {
        try {
            PackageInfo pi = getPackageInfo();
            return String.valueOf(pi.versionCode);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Maps connectivity to 0 when there is no network or it is not connected, 1 for TYPE_MOBILE,
     * and 2 for any other connected type such as Wi-Fi.
     */
    public static int getNetworkType() {
        ConnectivityManager manager = (ConnectivityManager)UnityPlayer.currentActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo == null ||
                networkInfo.isConnected() == false) {
            // NONE
            return 0;
        }
        int networkType = networkInfo.getType();
        if (networkType == ConnectivityManager.TYPE_MOBILE) {
            return 1;
        }

        return 2;
    }

    public static String getDeviceName() {
        String deviceName = Build.DEVICE;
        if(TextUtils.isEmpty(deviceName))
        {
            return  "";
        }
        return deviceName;
    }

    /**
     * 获取应用包名
     */
    public static String getPackageName() {
        String packageName = "";
        try {
            PackageInfo info = getPackageInfo();
            packageName = info.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            packageName = "获取不到";
        }
        return packageName;
    }

    /**
     * 获取应用包名信息
     * @throws PackageManager.NameNotFoundException
     */
    private static PackageInfo getPackageInfo() throws PackageManager.NameNotFoundException {
        Activity currentActivity = UnityPlayer.currentActivity;
        return currentActivity.getPackageManager().getPackageInfo(currentActivity.getPackageName(), 0);
    }

    public static int getSignHashCode() {
        try {
            // GET_SIGNATURES is needed here; without it packageInfo.signatures is null and the
            // index below throws.
            PackageInfo packageInfo = UnityPlayer.currentActivity.getPackageManager().getPackageInfo(UnityPlayer.currentActivity.getPackageName(), PackageManager.GET_SIGNATURES);
            if (packageInfo == null) return DEVICEINFO_UNKNOWN;
            // The first signature is hashed. Any exception gives -1.
            return packageInfo.signatures[0].hashCode();
        } catch (Exception e) {
            e.printStackTrace();
            return DEVICEINFO_UNKNOWN;

        }
    }

    private static TelephonyManager getTelephonyManager() {
        Activity currentActivity = UnityPlayer.currentActivity;
        return (TelephonyManager) currentActivity.getSystemService(android.content.Context.TELEPHONY_SERVICE);
    }

    /**
     * Reads the whole stream and parses the number after the colon on the first line that starts
     * with searchword, e.g. "cpu MHz : 1800.000" gives 1800. It returns -1 if no line matches or on
     * IOException. A non-numeric value throws NumberFormatException to the caller.
     */
    private static int parseFileForValue(String searchword, FileInputStream fis) {
        try {
            // Read to the end: /proc files report nothing available.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buff = new byte[1024];
            for (int n; (n = fis.read(buff)) != -1; ) {
                bos.write(buff, 0, n);
            }
            String str = bos.toString("UTF-8");
            // startsWith matches only at the start of a line, and the first matching line wins.
            String[] lines = str.split("\n");            
            int len = lines.length;
            for (int i = 0; i < len; i++) {
                if (lines[i].startsWith(searchword)) {
                    // Takes the text after the first colon; a line with no colon gives indexOf -1,
                    // so the whole line is parsed and fails.
                    String num = lines[i].substring(lines[i].indexOf(':') + 1).trim();
                    // The cast truncates toward zero, so 1800.999 becomes 1800.
                    return (int) Double.parseDouble(num);
                }
            }
        } 
        catch (IOException e) {
            e.printStackTrace();
        }
        return DEVICEINFO_UNKNOWN;
    }

    /**
     * Fills a new MemoryInfo on each call, so getFreeMemory and getTotalMemory each query the
     * system separately.
     */
    private static ActivityManager.MemoryInfo getMemoryInfo() {

        ActivityManager activityManager = (ActivityManager) UnityPlayer.currentActivity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(mi);
        return mi;
    }

    /**
     * Shared -1 marker for values that could not be read; callers compare against -1, not 0.
     */
    private final static int DEVICEINFO_UNKNOWN = -1;
}
