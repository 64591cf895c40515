/*
 * SDK-wide constants: version and platform tags, form field names, endpoint URLs built from one
 * base address, and a shared scheduler.
 */
package com.kuaishou.game.security.base.constant;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class Constants {
    public static final String SDK_VER = "1.0.0";
    public static final String PLATFORM = "android";

    // 表单字段：加密后的报文与签名
    public static final String ENCRYPT_PARAM = "data";
    public static final String SIGN_PARAM = "sign";

    // 服务地址取自系统属性kgs.server，默认本机
    public static final String SERVER = System.getProperty("kgs.server", "http://localhost:8080");
    public static final String CONFIG_URL = SERVER + "/config";
    public static final String STRATEGY_URL = SERVER + "/strategy";
    public static final String LOG_URL = SERVER + "/log";
    public static final String HEARTBEAT_URL = SERVER + "/heartbeat";

    // 心跳与日志的定时任务共用
    public static final ScheduledExecutorService SCHEDULER = Executors.newScheduledThreadPool(2);
}
