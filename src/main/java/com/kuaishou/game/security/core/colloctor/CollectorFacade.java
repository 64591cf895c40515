/*
 * Runs a fixed set of collectors and gathers their output into one CollectResult. The constructor
 * calls init, which records a start time and registers the collectors. start stores the caller's
 * extras and then, if the context is non-null, runs every collector and stamps the finish time.
 * toJson serializes only the object values, so the error notes CollectorRegistry writes as string
 * values are not included in the output.
 */
package com.kuaishou.game.security.core.colloctor;

import android.content.Context;

import com.kuaishou.game.security.core.colloctor.base.BaseInfoCollector;
import com.kuaishou.game.security.core.colloctor.device.DeviceInfoCollector;
import com.kuaishou.game.security.core.colloctor.sec.EnvironmentCollector;
import com.kuaishou.game.security.core.colloctor.sec.FixedValueCollector;
import com.kuaishou.game.security.core.colloctor.sec.ScanResultCollector;

import java.util.HashMap;

import org.json.JSONObject;

public class CollectorFacade {
    private CollectorRegistry collectors = null;
    private CollectResult data = null;
    private Context context = null;

    /**
     * START_TIME_KEY is written once in init, and LAST_COLLECT_KEY is rewritten after every
     * collect, so the two bracket the most recent run.
     */
    public static final String START_TIME_KEY = "b1";
    public static final String LAST_COLLECT_KEY = "b2";

    public static void prepare(Context context) {
    }

    public CollectorFacade() {
        init();
    }

    /**
     * 启动收集，返回收集客户端数据是否成功
     */
    public int start(Context context, HashMap<String, Object> ext) {
        // The extras are stored before the null check. With a null context the extras are still
        // kept, but nothing is collected and 0 is returned.
        data.setExtra(ext);
        this.context = context;
        if (context == null) {
            return 0;
        }
        collect(context);
        return 1;
    }

    /**
     * 获取收集到的数据并转换成json格式
     *
     * @return 将数据转换成json格式
     */
    public String toJson() {
        return new JSONObject(data.getObjectValues()).toString();
    }

    public void collect(Context context) {
        if (collectors != null) {
            collectors.collectAll(context, data);
            // This is stamped only after all collectors have run, including ones that threw, so it
            // marks the end of the pass.
            data.putObject(LAST_COLLECT_KEY, System.currentTimeMillis());
        }
    }

    public CollectResult getData() {
        return data;
    }

    /**
     * Calling init again discards earlier data and registrations. Collectors run in the order they
     * are registered, so BaseInfoCollector copies the extras that start set before this pass.
     */
    public void init() {
        data = new CollectResult();
        collectors = new CollectorRegistry();
        long ts = System.currentTimeMillis();
        data.putObject(START_TIME_KEY, ts);
        collectors.register(new DeviceInfoCollector());
        collectors.register(new EnvironmentCollector());
        collectors.register(new ScanResultCollector());
        collectors.register(new BaseInfoCollector());
        collectors.register(new FixedValueCollector());
    }
}
