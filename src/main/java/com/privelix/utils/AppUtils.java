/*
 * Takes a one-time snapshot of installed applications when constructed, including packages flagged
 * as uninstalled with data kept, and looks one up by process name. Apps installed later are not
 * seen by an existing instance.
 */
package com.privelix.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class AppUtils {
	
	private List<ApplicationInfo> appList;
	
	public AppUtils(Context context){
		PackageManager pm = context.getPackageManager();
        appList = pm.getInstalledApplications(
        			PackageManager.GET_UNINSTALLED_PACKAGES);
	}
	
	/**
	 * Returns the first entry whose processName equals the argument; a null argument or no match
	 * gives null.
	 */
	public ApplicationInfo getApplicationInfo(String processName) {
		if (processName == null) return null;
		
		for (ApplicationInfo info : appList) {
			if (processName.equals(info.processName)) {
				return info;
			}
		}
		
		return null;
	}
}
