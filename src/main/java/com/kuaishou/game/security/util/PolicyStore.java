package com.kuaishou.game.security.util;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Policy存储管理类，用于管理安全策略配置
 * 提供策略的保存、获取以及读取策略版本号的功能
 *
 * 策略数据结构：
 * - all_policy: 完整的策略数据（JSON格式）
 * - pv: 策略版本号（整数）
 */
public class PolicyStore {

    private static final String PV_KEY = "pv"; // 策略版本键

    /**
     * 获取所有策略数据
     * @param context 上下文
     * @return 策略数据JSON字符串
     */
    public static String getAllPolicy(Context context) {
        return  (String)PrefsStore.getValue(context, "all_policy", "");
    }

    /**
     * 保存所有策略数据
     * @param context     上下文
     * @param policy 策略数据JSON字符串
     */
    public static void setAllPolicy(Context context,  String policy) {
        PrefsStore.putValue(context,"all_policy", policy);
    }

    /**
     * 获取策略版本号
     * @param context 上下文
     * @return 策略版本号
     */
    public static int getPolicyVersion(Context context) throws JSONException {
        String policy =  (String)PrefsStore.getValue(context,"all_policy", "");
        if(TextUtils.isEmpty(policy)){
            return 0;
        }
        JSONObject jsonObject = new JSONObject(policy);
        return jsonObject.optInt(PV_KEY);
    }
}
