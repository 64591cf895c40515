/*
 * Static device probes for Unity: locale country and language, free and total memory, CPU max
 * frequency and core count, running services and tasks, and the app signature hash. Memory,
 * process and signature reads go through UnityPlayer.currentActivity. Total memory and core count
 * read /proc and /sys, and frequency runs cat as a child process. Failures are handled by printing
 * stack traces and returning defaults such as 0 or 1.
 */
package com.privelix.utils;

import android.app.ActivityManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class DevicesInfo {

	/**
	 * Returns the default locale's country code, such as "CN".
	 */
	public static String localeCurrencyCode() {
		Locale locale=Locale.getDefault();
		return locale.getCountry();
	}

	public static String localeLanguageCode() {
		Locale locale=Locale.getDefault();
		return locale.getLanguage();
	}	
	
	/**
	 * availMem from a fresh ActivityManager snapshot, in bytes.
	 */
	public static long getFreeMemory(){
		ActivityManager am = (ActivityManager) UnityPlayer.currentActivity.getSystemService(UnityPlayer.currentActivity.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        
        return mi.availMem;
		
	}
	
	public static long getTotalMemory(){
		// Parses the first line of /proc/meminfo, such as "MemTotal: 2048000 kB". The text between
		// the colon and the first 'k' is trimmed to 2048000, then multiplied by 1024L as a long,
		// giving 2097152000 bytes without int overflow.
		String memInfoPath = "/proc/meminfo"; 
		String totalKb=""; 
		
		BufferedReader reader = null; 
		String firstLine = null;
		try { 
		    reader = new BufferedReader(new FileReader(memInfoPath), 8); 
		    firstLine = reader.readLine(); 
		} catch (FileNotFoundException e) { 
			e.printStackTrace();
		} catch (IOException e) { 
		    e.printStackTrace();
		} finally {
			if (reader != null) {
			    try { 
			        reader.close(); 
			    } catch (IOException e) { 
			        e.printStackTrace();
			    } 
			}
			
			if (reader != null) {
			    try { 
			        reader.close(); 
			    } catch (IOException e) { 
			        e.printStackTrace();
			    } 
			} 
		}
		
		totalKb = firstLine.substring(firstLine.indexOf(':')+1,firstLine.indexOf('k')).trim(); //cal size       
		return 1024L*Integer.parseInt(totalKb); // kb -> bytes
	}
	
	public static int getCPUFreq(){
		// Reads only cpu0's maximum frequency, by running cat on it and collecting its output in
		// 24-byte chunks.
		String catPath="/system/bin/cat";  
	    String maxFreqPath="/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";
	    String[] cmdStr = {catPath,maxFreqPath};
	    String cpuInfo = "";
	    int freq = 0;
	    try {
	    	ProcessBuilder pb = new ProcessBuilder(cmdStr);
	    	Process cmdProcess = pb.start();
	    
	    	InputStream is = cmdProcess.getInputStream(); 
		    byte[] b = new byte[24]; 
		    
		    while( -1 != is.read(b) ){
		    	cpuInfo += new String(b);
		    }
		    is.close(); 
		    freq = Integer.parseInt(cpuInfo.trim());
		    // Converts kHz to MHz, so 1800000 becomes 1800. Any exception leaves 0.
		    freq /= 1000;
	    } catch ( Exception ex ){
	    	ex.printStackTrace();
	    }
	    
	    return freq;
	}
	
	public static int getCPUCount(){
		class CpuFilter implements FileFilter {  
		    @Override  
		    public boolean accept(File pathname) {  
		        // Matches "cpu" plus exactly one digit, so cpu3 counts while cpufreq, cpuidle and
		        // cpu10 do not.
		        if(Pattern.matches("cpu[0-9]", pathname.getName())) {  
		            return true;  
		        }  
		        return false;  
		    }      
		} 
	
		// Falls back to 1 on any exception, including when listFiles returns null.
		int cpuSize = 1;
		try  
	    {  
	        File dir = new File("/sys/devices/system/cpu/");  
	        File[] files = dir.listFiles(new CpuFilter());  
	        cpuSize = files.length;  
	    }  
	    catch(Exception e)  
	    {  
	        e.printStackTrace();
	        cpuSize = 1;  
	    } 
	    
		return cpuSize;
	}
	
	/**
	 * Upper limits on how many entries getRunningServices and getRunningTasks may return.
	 */
	final static int MAX_SERVER_COUNT = 999;
	final static int MAX_TASKS_COUNT = 999;
	
	/**
	 * Builds a list with each entry followed by "|": service class names first, then each task's
	 * base activity class name, such as "a.B|c.D|".
	 */
	public static String getProcess(){
		StringBuilder sb = new StringBuilder();
		
		ActivityManager am = (ActivityManager) UnityPlayer.currentActivity.getSystemService(UnityPlayer.currentActivity.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> runningServiceList = am.getRunningServices(MAX_SERVER_COUNT);
		for (int i = 0; i < runningServiceList.size(); i++) {            
			sb.append(runningServiceList.get(i).service.getClassName());
			sb.append("|");            
		}       
		
		List<ActivityManager.RunningTaskInfo> runningTaskList = am.getRunningTasks(MAX_TASKS_COUNT);
		for(int i=0;i<runningTaskList.size();i++){
       	    	sb.append(runningTaskList.get(i).baseActivity.getClassName());
				sb.append("|");    
        }
		
		return sb.toString();
	}
	
    /**
     * Returns 0 when package info cannot be found, whereas SystemInfo.getSignHashCode uses -1.
     * Otherwise returns the hashCode of the first signature.
     */
    public static int getSigns(){
        PackageInfo packageinfo=null;
		try {
			packageinfo = UnityPlayer.currentActivity.getPackageManager().getPackageInfo(UnityPlayer.currentActivity.getPackageName(), PackageManager.GET_SIGNATURES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (packageinfo == null) return 0;
        return packageinfo.signatures[0].hashCode();
    }
}
