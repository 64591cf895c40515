/*
 * Runs six environment checks through KSecurity.detectEnvironment and stores each one as 1 or 0 in
 * a nested map under b7. All six checks share one try block, so the map is stored only if every
 * check completes. If any check throws KSException, b7 is left out entirely and the collector
 * still reports success.
 */
package com.kuaishou.game.security.core.colloctor.sec;

import android.content.Context;

import com.kuaishou.android.security.KSecurity;
import com.kuaishou.android.security.base.exception.KSException;
import com.kuaishou.game.security.core.colloctor.CollectResult;
import com.kuaishou.game.security.core.colloctor.Collector;

import java.util.HashMap;

/**
 * 采集客户端安全环境检测结果
 **/
public class EnvironmentCollector implements Collector {

    /**
     * KEY is the top-level key. The c-prefixed keys exist only inside this collector's nested map.
     */
    public static final String KEY = "b7";
    public static final String ROOT_KEY = "c1";
    public static final String MALWARE_KEY = "c2";
    public static final String HOOK_KEY = "c3";
    public static final String EMULATOR_KEY = "c4";
    public static final String ANTIDEBUG_KEY = "c5";
    public static final String REPACK_KEY = "c6";

    @Override
    public int collect(Context context, CollectResult result) {

        HashMap<String, Object> map = new HashMap<>();

        try {
            map.put(ROOT_KEY, KSecurity.detectEnvironment(KSecurity.ENV.ROOT) ? 1 : 0);
            map.put(MALWARE_KEY, KSecurity.detectEnvironment(KSecurity.ENV.MALWARE) ? 1 : 0);
            map.put(HOOK_KEY, KSecurity.detectEnvironment(KSecurity.ENV.HOOK) ? 1 : 0);
            map.put(EMULATOR_KEY, KSecurity.detectEnvironment(KSecurity.ENV.EMULATOR) ? 1 : 0);
            map.put(ANTIDEBUG_KEY, KSecurity.detectEnvironment(KSecurity.ENV.ANTIDEBUG) ? 1 : 0);
            map.put(REPACK_KEY, KSecurity.detectEnvironment(KSecurity.ENV.REPACK) ? 1 : 0);

            // This line runs only after all six checks succeed, so a partial map is never stored.
            result.putObject(KEY, map);
        } catch (KSException e) {
            e.printStackTrace();
        }

        // The collector returns 1 even when the checks failed. Because the exception is caught
        // here, CollectorRegistry records no error entry for this collector.
        return 1;
    }

    @Override
    public String getKey() {
        return KEY;
    }
}
