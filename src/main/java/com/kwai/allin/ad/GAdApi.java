/*
 * Static entry point for the host app: attachBaseContext validates parameters, loads the plugin
 * once, attaches AppManager, notifies ADApi of app creation and pushes a SetupConfig. init then
 * configures and initializes ADApi with an activity, and turns on a privacy flag through
 * reflection. The oversea overload sets oversea state on AppManager and then delegates to the
 * plain overload. The two static flags enforce the order: attachBaseContext must have succeeded
 * before init does anything.
 */
package com.kwai.allin.ad;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.kwai.allin.ad.base.Log;
import com.kwai.allin.ad.config.model.SetupConfig;
import com.kwai.baseapi.AppConstant;
import com.kwai.baseapi.AppManager;

import java.lang.reflect.Method;

public class GAdApi {


    private static final String TAG = GAdApi.class.getSimpleName();

    /**
     * Makes loadPlugin run at most once per process even if attachBaseContext is called again.
     */
    private static boolean haveLoadPlugin = false;

    /**
     * Set only as the last step of attachBaseContext, so any exception thrown earlier leaves init
     * disabled.
     */
    private static boolean hasAttachBaseContext = false;

    /**
     * 参数
     */
    public static class GAdParam {
        public boolean isUserTest = false;

        public String appId;
        public String publishAppMarket;
        public String channel;
    }

    /**
     * 境外参数
     */
    public static class GAdOverseaParam extends GAdParam {
        public String overseaEnv;
    }

    /**
     * 首次使用调用
     */
    public static void attachBaseContext(Application context, GAdOverseaParam param) {
        Log.d(TAG, "GAdApi.attachBaseContext(Context context, GAdOverseaParam param)");

        if (context == null) {
            throw new NullPointerException("GAdApi.attachBaseContext(Context context, GAdOverseaParam param)：context cannot be null !!!");
        }
        if (param == null) {
            throw new NullPointerException("GAdApi.attachBaseContext(Context context, GAdOverseaParam param)：param cannot be null !!!");
        }
        // Only the oversea overload requires overseaEnv; the base checks for appId and
        // publishAppMarket still run after delegation.
        if (TextUtils.isEmpty(param.overseaEnv)) {
            throw new NullPointerException("GAdApi.attachBaseContext(Context context, GAdOverseaParam param)：overseaEnv cannot be null !!!");
        }

        // The oversea flags are set before delegating, so AppManager is already in oversea mode
        // when its attachBaseContext runs.
        AppManager.getInstance().setIsOverseaEnv(true);

        AppManager.getInstance().setOverseaEnv(param.overseaEnv);

        attachBaseContext(context, (GAdParam) param);
    }

    /**
     * 首次使用调用
     */
    public static void attachBaseContext(Application context, GAdParam param) {
        Log.d(TAG, "GAdApi.attachBaseContext(Context context, GAdParam param)");

        if (context == null) {
            throw new NullPointerException("GAdApi.attachBaseContext(Context context, GAdParam param)：context cannot be null !!!");
        }
        if (param == null) {
            throw new NullPointerException("GAdApi.attachBaseContext(Context context, GAdParam param)：param cannot be null !!!");
        }
        if (TextUtils.isEmpty(param.appId)) {
            throw new NullPointerException("GAdParam：appId cannot be null !!!");
        }
        if (TextUtils.isEmpty(param.publishAppMarket)) {
            throw new NullPointerException("GAdParam: publishAppMarket cannot be null !!!");
        }

        // The plugin is loaded before AppManager and ADApi are attached.
        loadPlugin(context);

        AppManager.getInstance().attachBaseContext(context, param.appId, param.publishAppMarket);
        ADApi.getApi().onAppCreate(context);

        // channel is not validated and may be null here, unlike appId and publishAppMarket.
        SetupConfig setupConfig = new SetupConfig(param.appId, param.channel, param.publishAppMarket, param.isUserTest, "", null);
        ADApi.getApi().setupConfig(setupConfig);

        hasAttachBaseContext = true;
    }

    public static void init(Activity activity) {
        Log.d(TAG, "GAdApi.init(Activity activity)");

        // Calling init too early only logs an error and returns; it does not throw.
        if (!hasAttachBaseContext) {
            Log.e(TAG, "before GAdApi.init(Activity activity),please first GAdApi.attachBaseContext(Context context, GAdParam param)");
            return;
        }

        if (activity == null) {
            throw new NullPointerException("GAdApi.init(Activity activity), param activity cannot be null !!!");
        }

        // Debug mode comes from AppConstant.DEBUG, not from this module's BuildConfig.DEBUG.
        ADApi.getApi().setDebug(AppConstant.DEBUG);
        ADApi.getApi().init(activity);

        initAgreePrivacy();
    }


    /**
     * 设置上报接口
     *
     * @param report 上报接口
     */
    public static void setReport(Log.Report report) {
        Log.setReport(report);
    }

    public static void setChannel(String channelName) {
        AppManager.getInstance().setChannel(channelName);
    }


    private static void loadPlugin(Application context) {
        if (haveLoadPlugin) {
            return;
        }

        AdPm.getInstance().loadAd(context);

        haveLoadPlugin = true;
    }

    private static void initAgreePrivacy() {

        String channelName = BuildConfig.CHANNEL;

        // Only the "oversea" build channel skips the privacy flag; every other channel goes on to
        // the reflective call.
        if ("oversea".equals(channelName)) {//境外渠道不触发埋点开关
            return;
        }

        Log.d(TAG, "begin initAgreePrivacy");

        String canonicalName = "com.kwai.sdk.allin.base.kanas.KanasManager";

        if (TextUtils.isEmpty(canonicalName))
            return;

        // The target class is reached by reflection: its static getInstance() result gets
        // setPrivacyState(true). Any failure, such as the class being absent, is logged and
        // swallowed so init still completes.
        try {
            Class<?> cls = Class.forName(canonicalName);
            Method getInstance = cls.getDeclaredMethod("getInstance");
            getInstance.setAccessible(true);
            Object kanasManager = getInstance.invoke(null);
            Method setPrivacyState = cls.getDeclaredMethod("setPrivacyState", boolean.class);
            setPrivacyState.setAccessible(true);
            setPrivacyState.invoke(kanasManager, true);
        } catch (Exception e) {
            Log.e(TAG, "initAgreePrivacy error:" + e.getMessage());
            e.printStackTrace();
        }

        Log.d(TAG, "finish initAgreePrivacy");
    }

    /**
     * Returns a fixed literal rather than BuildConfig.VERSION_NAME.
     */
    public static String getVersion() {
        return "1.24";
    }

}
