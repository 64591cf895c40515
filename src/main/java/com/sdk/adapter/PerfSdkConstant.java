/*
 * String constants naming data keys and scene ids as short numeric strings. The same string serves
 * several constants, so "1" is TEMP_KEY, MAJOR_KEY and LAUNCH_SCENE, and "2" is CPUCAP_KEY,
 * SCENE_KEY and UPDATE_SCENE. A value can be read correctly only when its group is known.
 */
package com.sdk.adapter;

public class PerfSdkConstant {
    //硬件数据通用key
    /*
    * 温度
    * */
    public static final String TEMP_KEY = "1";
    /*
    * CPU利用率
    * */
    public static final String CPUCAP_KEY = "2";

    public static final String MAJOR_KEY = "1";
    /**
     * SCENE_KEY and UPDATE_SCENE share "2", and among the scene ids UPDATE_SCENE fills the place
     * between LAUNCH_SCENE at "1" and LOGIN_SCENE at "3".
     */
    public static final String SCENE_KEY = "2";
    //帧率相关key
    public static final String FPS_KEY = "3";
    /*
    * 平均掉帧率
    * */
    public static final String FRAMEDROP_KEY = "4";
    /**
     * 更新资源场景
     */
    public static final String UPDATE_SCENE = "2";
    /*
    * 画质档位key
    * */
    public static final String QUALITYMODLE_KEY = "5";
    /*
    * 画质效果
    * */
    public static final String QUALITYEFFECT_KEY = "6";
    /*
    * 玩家手机id
    * */
    public static final String PLAYER_KEY = "7";
    //网络相关
    public static final String NETLATENCY_KEY = "8";
    //性能结果相关
    public static final String RESULT_KEY = "9";
    //获取各个指标详细信息
    public static final String GET_SYSTEM_STATUS_KEY = "10";
    /**
     * Key numbers continue with 11, 12, 14 and 17; 13, 15 and 16 are not assigned in this class.
     */
    public static final String TARGET_REFRASH = "11";
    /*
    * 分辨率信息
    * */
    public static final String RESOLUTION_KEY = "12";
    public static final String HEIGHT_THREAD = "14";

    /* 抖动
    * */

    public static final String SHOCK = "17";

    /**
     * 默认场景
     */
    public static final String DEFAULT_SCENE = "0";
    /**
     * 启动场景
     */
    public static final String LAUNCH_SCENE = "1";
    /**
     * 登录场景
     */
    public static final String LOGIN_SCENE = "3";
    /**
     * 首页场景
     */
    public static final String MAIN_ACTIVITY_SCENE = "4";
    /**
     * 加载场景（根据自身角色选择地图）
     */
    public static final String LOADING_SELF_SCENE = "5";
    /**
     * 加载场景（根据他人角色选择地图）
     */
    public static final String LOADING_OTHERS_SCENE = "6";
    /**
     * 游戏场景
     */
    public static final String GAME_SCENE = "7";
    /**
     * 战斗场景
     */
    public static final String MELEE_SCENE = "8";
    /**
     * 结束场景
     */
    public static final String OVER_SCENE = "20";

}
