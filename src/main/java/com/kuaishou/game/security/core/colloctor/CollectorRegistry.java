/*
 * Keeps an ordered list of collectors and runs them all into a shared result. If one collector
 * fails, the rest still run, and the failure is recorded as a string value in that result.
 */
package com.kuaishou.game.security.core.colloctor;

import android.content.Context;

import java.util.ArrayList;

/**
 * 注册所有需要收集的collector，并完成要收集的数据
 **/
public class CollectorRegistry {
    private ArrayList<Collector> collectors = null;
    private int collectedCount = 0;
    private int successCount = 0;
    private int failureCount = 0;

    public CollectorRegistry() {
        collectors = new ArrayList<>();
    }

    /**
     * After clear, collectAll returns at once without touching the result.
     */
    public void clear() {
        this.collectors = null;
    }

    //收集所有注册收集器的数据
    public void collectAll(Context context, CollectResult result) {
        if (collectors == null) {
            return;
        }

        // The int returned by collect is ignored. A thrown exception is stored under the
        // collector's class string as "EX:" followed by the exception's text, for example
        // "EX:java.lang.NullPointerException".
        for (Collector collector : collectors) {
            String name = collector.getClass().toString();
            try {
                collector.collect(context, result);
                successCount++;
                collectedCount++;
            } catch (Exception e) {
                failureCount++;
                result.putString(name, "EX:" + e.toString());
            }
        }
    }

    public void register(Collector c) {
        collectors.add(c);
    }
}
