/*
 * Stand-in for the security SDK's environment detection (com.kuaishou.android.security.KSecurity).
 * It makes plain checks of the running JVM and file system; it has no malware list and no release
 * signature, so those two answer false.
 */
package com.kuaishou.android.security;

import android.os.Build;
import android.os.Debug;

import com.kuaishou.android.security.base.exception.KSException;

import java.io.File;

public class KSecurity {
    public enum ENV {
        ROOT, MALWARE, HOOK, EMULATOR, ANTIDEBUG, REPACK
    }

    public static boolean detectEnvironment(ENV env) throws KSException {
        switch (env) {
            case ROOT:
                for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/su/bin/"}) {
                    if (new File(dir, "su").exists()) {
                        return true;
                    }
                }
                return false;
            case HOOK:
                try {
                    Class.forName("de.robv.android.xposed.XposedBridge");
                    return true;
                } catch (ClassNotFoundException e) {
                    return false;
                }
            case EMULATOR:
                return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("robolectric")
                        || "goldfish".equals(Build.HARDWARE) || "ranchu".equals(Build.HARDWARE);
            case ANTIDEBUG:
                return Debug.isDebuggerConnected();
            case MALWARE:
            case REPACK:
                return false;
            default:
                throw new KSException("unknown environment " + env);
        }
    }
}
