/*
 * Builds a list of package names for running app processes, each followed by "|", skipping this
 * app and any package flagged as a system app. It gets the processes from ProcessManager and maps
 * each process name to an ApplicationInfo through AppUtils. UnityPlayer.currentActivity must be
 * set before the call. Returns null when no process is found.
 */
package com.privelix.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.jaredrummler.android.processes.ProcessManager;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.unity3d.player.UnityPlayer;

import java.util.List;

public class ProcessesUtil {

    public static String getProcess() {

        StringBuilder result = new StringBuilder();
        Context mContext = UnityPlayer.currentActivity;
        ActivityManager actvityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pm = mContext.getPackageManager();
        //创建一个实用类
        AppUtils appUtils = new AppUtils(mContext);

        List<AndroidAppProcess> list = ProcessManager.getRunningAppProcesses();

        // An empty list returns null, while a list in which no process qualifies returns "", so
        // callers must handle both.
        if (list.isEmpty() || list.size() == 0) {
            return null;
        } else {
            for (AndroidAppProcess appProcess : list)  {
                ApplicationInfo appInfo = appUtils.getApplicationInfo(appProcess.name);
                if (appInfo != null) {
                    //不包含本应用的包名 并且不是系统应用的 包名拼接
                    if (!mContext.getPackageName().equals(appInfo.packageName) && (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                        result.append(appInfo.packageName);
                        result.append("|");
                    }
                }
            }
            return result.toString();
        }
    }
}
