/*
 * Stand-in for what a real device holds and Robolectric, the Android host here, leaves empty: the
 * device's ANDROID_ID (from this machine's id), its memory (from /proc/meminfo), a mounted
 * external storage, the size of its storage (this machine's disk), the perfsdkmon service that
 * runs before the app does, the package service (host.PackageService), and the QQ and WeChat
 * apps, installed and running (their processes: host.ShadowProcessManager). The start calls
 * boot() before it launches the app.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.ServiceManager;
import android.provider.Settings;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

public class Device {
    /** The apps installed and running beside the game (host.QQApp, host.WeChatApp). */
    public static final String[] APPS = {"com.tencent.mobileqq", "com.tencent.mm"};

    public static void boot(Context context) throws IOException {
        Path machineId = Path.of("/etc/machine-id");
        String id = Files.exists(machineId) ? Files.readString(machineId).trim()
                : String.format("%016x", Files.readString(Path.of("/proc/sys/kernel/hostname")).trim().hashCode());
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, id.substring(0, 16));

        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        List<String> meminfo = Files.readAllLines(Path.of("/proc/meminfo"));
        memory.totalMem = kilobytes(meminfo, "MemTotal:") * 1024;
        memory.availMem = kilobytes(meminfo, "MemAvailable:") * 1024;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The data partition and the external storage lie on this machine's disk.
        File disk = context.getFilesDir();
        for (File dir : new File[]{Environment.getDataDirectory(), Environment.getExternalStorageDirectory()}) {
            ShadowStatFs.registerStats(dir, (int) (disk.getTotalSpace() / ShadowStatFs.BLOCK_SIZE),
                    (int) (disk.getFreeSpace() / ShadowStatFs.BLOCK_SIZE), (int) (disk.getUsableSpace() / ShadowStatFs.BLOCK_SIZE));
        }
        PerfSdkmonPeer.start();
        ServiceManager.addService("package", new PackageService());
        for (String app : APPS) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            info.versionName = "8.9.0";
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = app;
            shadowOf(context.getPackageManager()).installPackage(info);
        }
    }

    private static long kilobytes(List<String> meminfo, String key) {
        for (String line : meminfo) {
            if (line.startsWith(key)) {
                return Long.parseLong(line.substring(key.length()).replace("kB", "").trim());
            }
        }
        return 0;
    }
}
