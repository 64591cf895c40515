/*
 * Samples device and process resource readings: CPU usage from two /proc/stat snapshots taken 200
 * ms apart, available memory as a percent of MemTotal from /proc/meminfo, Java heap sizes, the
 * accessibility setting and the ids of enabled accessibility services. All methods are static.
 * Failures are caught and turned into 0, false, an empty string or a fixed marker string, and most
 * are logged through ExceptionLogger. The only shared state is the cached service-id string, which
 * is kept once a lookup finds at least one service.
 */
package com.kuaishou.dfp.envdetect.sysinfo;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;

import com.kuaishou.dfp.utils.ExceptionLogger;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

public class SystemInfo {
    /**
     * Joined service ids from the last non-empty lookup; an empty value means the next call
     * queries the system again.
     */
    private static String servicesCache;

    public SystemInfo() {
    }

    // Reads the aggregate "cpu" line of /proc/stat, split on single spaces; null if it cannot be read.
    private static String[] readCpuStat() {
        // Only the first line is read, which in /proc/stat is the aggregate "cpu" line; on any
        // failure, including a missing line, null is returned.
        String[] fields = null;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/stat")), 1000)) {
            fields = reader.readLine().split(" ");
        } catch (Throwable throwable) {
            return fields;
        }
        return fields;
    }

    public static int getCpuUsage() {
        try {
            String[] cpuStat = readCpuStat();

            if (cpuStat != null) {
                // Index 1 is empty because the line starts with "cpu" and two spaces, so indexes 2
                // to 8 are user, nice, system, idle, iowait, irq and softirq jiffies, summed into
                // the total time.
                long totalTime = Long.parseLong(cpuStat[2]) + Long.parseLong(cpuStat[3]) + Long.parseLong(cpuStat[4]) + Long.parseLong(cpuStat[6]) + Long.parseLong(cpuStat[5]) + Long.parseLong(cpuStat[7]) + Long.parseLong(cpuStat[8]);
                long idleTime = Long.parseLong(cpuStat[5]);
                // The 200 ms wait makes this call block, and usage is measured only over this
                // window.
                Thread.sleep(200L);
                cpuStat = readCpuStat();
                if (cpuStat != null) {
                    long lastTotalTime = Long.parseLong(cpuStat[2]) + Long.parseLong(cpuStat[3]) + Long.parseLong(cpuStat[4]) + Long.parseLong(cpuStat[6]) + Long.parseLong(cpuStat[5]) + Long.parseLong(cpuStat[7]) + Long.parseLong(cpuStat[8]);
                    long lastIdleTime = Long.parseLong(cpuStat[5]);
                    // Busy share of the window: with a total delta of 200 and an idle delta of
                    // 150, (200 - 150) * 100 / 200 = 25. A zero total delta throws
                    // ArithmeticException, which is caught and gives 0.
                    return (int) ((lastTotalTime - totalTime - (lastIdleTime - idleTime)) * 100L / (lastTotalTime - totalTime));
                }
            }
        } catch (Throwable throwable) {
            ExceptionLogger.log(throwable);
        }

        return 0;
    }

    public static int getAvailableMemoryPercent(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(outInfo);
            long totalMemory = getTotalMemory();
            long availMemory = outInfo.availMem;

            // availMem is in bytes and getTotalMemory also returns bytes; 1,610,612,736 available
            // of 4,294,967,296 gives 37 after integer division. A failed meminfo read returns 0
            // instead of dividing by zero.
            return totalMemory == 0L ? 0 : (int) (100L * availMemory / totalMemory);
        } catch (Throwable throwable) {
            ExceptionLogger.log(throwable);
            return 0;
        }
    }

    public static String getRuntimeMemoryInfo() {
        try {
            long maxMemory = Runtime.getRuntime().maxMemory();
            long totalMemory = Runtime.getRuntime().totalMemory();
            // Formatted as "total:max" of the Java heap, for example "8388608:268435456".
            return Long.toString(totalMemory) + ':' + Long.toString(maxMemory);
        } catch (Throwable throwable) {
            ExceptionLogger.log(throwable);
            return "KWE_PE";
        }
    }

    // MemTotal from the first line of /proc/meminfo, converted from kB to bytes.
    public static long getTotalMemory() {
        long totalMemorySize = 0L;

        try (FileReader fileReader = new FileReader("/proc/meminfo");
             BufferedReader bufferedReader = new BufferedReader(fileReader, 8192)) {
            String line = bufferedReader.readLine();
            // A line like "MemTotal:  3882100 kB" splits into "MemTotal:", "3882100" and "kB", so
            // parts[1] is the kB count; on failure the result stays 0.
            String[] parts = line.split("\\s+");
            totalMemorySize = 1024L * Long.parseLong(parts[1]);
        } catch (Throwable throwable) {
            ExceptionLogger.log(throwable);
        }

        return totalMemorySize;
    }

    public static int getCpuIdlePercent() {
        // Returns 100 when getCpuUsage fails, since its fallback is 0; it also blocks for about
        // 200 ms.
        return 100 - getCpuUsage();
    }

    @SuppressLint({"NewApi"})
    public static boolean isAccessibilityEnabled(Context context) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                return false;
            } else {
                AccessibilityManager ams = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
                if (ams == null) {
                    return false;
                } else {
                    try {
                        // The returned list is discarded; the call only probes the manager, and a
                        // NullPointerException from it is reported as disabled.
                        ams.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_GENERIC);
                    } catch (NullPointerException e) {
                        return false;
                    }

                    // The two-argument getInt throws when the setting is absent; that lands in the
                    // outer catch and yields false.
                    return Settings.Secure.getInt(context.getContentResolver(), "accessibility_enabled") == 1;
                }
            }
        } catch (Throwable throwable) {
            return false;
        }
    }

    public static String getEnabledAccessibilityServices(Context ctx) {
        // An empty cache, including the case where no services were found, causes a fresh query on
        // every call.
        if (!TextUtils.isEmpty(servicesCache)) {
            return servicesCache;
        } else {
            StringBuffer services = new StringBuffer();

            try {
                // The HashSet drops duplicate ids, and its iteration order, not sorting, decides
                // the order of the joined string.
                Set<String> idSet = new HashSet<>();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    AccessibilityManager ams = (AccessibilityManager) ctx.getSystemService(Context.ACCESSIBILITY_SERVICE);
                    // Every feedback-type bit is set, so services of all kinds are listed.
                    for (AccessibilityServiceInfo info : ams.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK)) {
                        idSet.add(info.getId());
                    }
                }

                boolean idFirst = true;
                for (String id : idSet) {
                    if (!idFirst) {
                        // The separator goes before every id except the first, giving for example
                        // "a/.S1|b/.S2".
                        services.append("|");
                    }

                    services.append(id);
                    idFirst = false;
                }
            } catch (Throwable throwable) {
                // After a failure, whatever was appended so far is still returned and cached if it
                // is non-empty.
                ExceptionLogger.log(throwable);
            }

            servicesCache = services.toString();
            return servicesCache;
        }
    }

    static {
        servicesCache = "";
    }
}
