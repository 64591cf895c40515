/*
 * Loads the stored policy, runs a ScanEngine over it when the engine reports ready, and stores the
 * hit list under b5. The stored map also records how long the whole step took.
 */
package com.kuaishou.game.security.core.colloctor.sec;

import android.content.Context;

import com.kuaishou.game.security.core.colloctor.CollectResult;
import com.kuaishou.game.security.core.colloctor.Collector;
import com.kuaishou.game.security.core.scan.ScanEngine;
import com.kuaishou.game.security.util.PolicyStore;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 策略扫描结果采集器
 **/

public class ScanResultCollector implements Collector {

    public static final String SCAN_KEY = "b5";
    public static final String LIST_KEY = "c1";
    public static final String DURATION_KEY = "c2";

    @Override
    public int collect(Context context, CollectResult result) {
        // Timing starts before the policy is loaded and the engine is built, so the duration
        // covers loading, setup, the scan and the copy below.
        long startTs = System.currentTimeMillis();
        String policy = PolicyStore.getAllPolicy(context);
        ScanEngine engine = new ScanEngine(context, policy);

        if (engine.isReady()) {
            engine.run();
        }

        HashMap<String, Object> info = new HashMap<>();
        ArrayList<Long> list = new ArrayList<>();

        // Copying the hits into a new list means the stored list does not share the engine's own
        // collection.
        for (Long hit : engine.getResults()) {
            list.add(hit);
        }

        long endTs = System.currentTimeMillis();

        // For example, a start of 1,000 and an end of 1,250 gives 250 ms. The value uses
        // wall-clock time, so a clock change during the scan skews it.
        long duration = endTs - startTs;

        info.put(LIST_KEY, list);
        info.put(DURATION_KEY, duration);
        result.putObject(SCAN_KEY, info);

        return 1;
    }

    @Override
    public String getKey() {
        return SCAN_KEY;
    }
}
