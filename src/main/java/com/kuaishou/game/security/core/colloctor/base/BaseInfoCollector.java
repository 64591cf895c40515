/*
 * Copies the caller-supplied extras from the result into its own object entry, so they appear in
 * the JSON output.
 */
package com.kuaishou.game.security.core.colloctor.base;

import android.content.Context;

import com.kuaishou.game.security.core.colloctor.CollectResult;
import com.kuaishou.game.security.core.colloctor.Collector;

/**
 * 扩展字段采集器
 **/

public class BaseInfoCollector implements Collector {

    public static final String BASE_KEY = "b6";

    @Override
    public int collect(Context context, CollectResult result) {
        // 采集额外数据
        result.putObject(BASE_KEY, result.getExtra());
        return 1;
    }

    @Override
    public String getKey() {
        return BASE_KEY;
    }

}
