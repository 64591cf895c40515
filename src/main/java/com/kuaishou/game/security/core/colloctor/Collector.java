package com.kuaishou.game.security.core.colloctor;

import android.content.Context;

/**
 * 收集客户端数据的收集器
 **/
public interface Collector {
    String LOG_PREFIX = "__KS_MSEC_: ";

    /**
     * 使用context来向系统获取需要收集的相关信息和数据，并写入result
     *
     * @param context
     * @param result
     * @return 收集到多少条数据
     */
    int collect(Context context, CollectResult result);

    /**
     * CollectorRegistry uses neither this key nor the count that collect returns.
     */
    String getKey();

}
