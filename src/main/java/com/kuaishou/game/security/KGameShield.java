/*
 * A process-wide singleton that keeps the Context and BaseBean given to init and sets up the
 * security components from them. Loading the class loads the native library named by libraryName,
 * so a missing library fails at the first use of the class. init must run before getContext,
 * getBaseBean or getExtraMap return data. It installs a KSecurityWrapper, builds the extra
 * parameter map, requests configuration for the bean's kpn and user id, registers a network
 * listener and adds ActivityTracker's lifecycle callbacks to the Application. ENV maps environment
 * categories to fixed int codes.
 */
package com.kuaishou.game.security;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import com.dranorix.security.MXSec;
import com.kuaishou.android.security.KSecurityWrapper;
import com.kuaishou.game.security.bean.BaseBean;
import com.kuaishou.game.security.bean.UserInfoBean;
import com.kuaishou.game.security.core.action.alert.ActivityTracker;
import com.kuaishou.game.security.net.ConfigRequester;
import com.kuaishou.game.security.util.NetworkMonitor;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

public class KGameShield {

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile KGameShield instance = null;
    private Context context = null;
    private BaseBean baseBean = null;
    private HashMap<String, Object> extraMap = null;
    private static String libraryName = "kgame";

    private KGameShield() {
    }

    @SuppressLint("PrivateApi")
    private void registerAlertCallbacks() {
        try {
            // 通过反射获得应用初始化的Application
            Class<?> clazz = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = clazz.getMethod("currentActivityThread");
            Object activityThread = currentActivityThread.invoke(null);
            Field mInitialApplication = clazz.getDeclaredField("mInitialApplication");
            // mInitialApplication is a private field, so access must be forced before it can be
            // read.
            mInitialApplication.setAccessible(true);
            Application application = (Application) mInitialApplication.get(activityThread);
            application.registerActivityLifecycleCallbacks(ActivityTracker.getInstance().getLifecycleCallbacks());
        } catch (Exception exception) {
            // Any reflection failure is only printed, so activity tracking stays off while init
            // still completes.
            exception.printStackTrace();
        }
    }

    private void buildExtraParams(BaseBean baseBean) {
        if (null == baseBean) {
            return;
        }

        // Each call replaces the earlier map. "commonParam" copies the getter results as they are
        // at this moment, while "event" keeps the bean object itself.
        extraMap = new HashMap<String, Object>();
        extraMap.put("event", baseBean);
        HashMap<String, Object> commonParam = new HashMap<String, Object>();
        commonParam.put("gameID", baseBean.getGameId());
        commonParam.put("appkey", baseBean.getAppKey());
        commonParam.put("kpn", baseBean.getKpn());
        commonParam.put("userID", baseBean.getUserId());
        commonParam.put("roleID", baseBean.getRoleId());
        commonParam.put("channel", baseBean.getChannel());
        commonParam.put("did", baseBean.getDid());
        extraMap.put("commonParam", commonParam);
        extraMap.put("eventParam", baseBean.getEventParams());
    }

    /**
     * 获取单例
     * @return KGameShield
     */
    public static KGameShield getInstance() {
        if (null == instance) {
            synchronized (KGameShield.class) {
                if (null == instance) {
                    instance = new KGameShield();
                }
            }
        }
        return instance;
    }

    public BaseBean getBaseBean() {
        return this.baseBean;
    }

    public Context getContext() {
        return this.context;
    }

    public HashMap<String, Object> getExtraMap() {
        // Before init, a new empty map is returned on each call and is not stored, so anything
        // written to it is lost.
        return (extraMap != null) ? extraMap : new HashMap<String, Object>();
    }

    /**
     * 初始化KGame
     * @param context Context
     * @param bean BaseBean
     */
    public void init(Context context, BaseBean bean) {
        // bean must be non-null: buildExtraParams tolerates null, but bean.getKpn() below
        // dereferences it.
        this.context = context;
        this.baseBean = bean;
        MXSec.get().setWrapper(new KSecurityWrapper());
        buildExtraParams(bean);
        UserInfoBean userInfoBean = new UserInfoBean();
        userInfoBean.setKpn(bean.getKpn());
        userInfoBean.setUserId(bean.getUserId());
        // Only kpn and user id are passed to the config request, not the whole bean.
        ConfigRequester.requestConfig(context, userInfoBean);
        NetworkMonitor.registerNetworkListener(context, bean);
        // Runs last, so a reflection failure here cannot prevent the earlier setup steps.
        registerAlertCallbacks();
    }

    /**
     * 加载so库
     */
    static {
        // Runs once during class initialization, before getInstance or init; an absent library
        // throws UnsatisfiedLinkError here.
        System.loadLibrary(libraryName);
    }

    public enum ENV {

        // root
        ROOT(0),

        // 恶意软件
        MALWARE(1),

        // Hook
        HOOK(2),

        // 模拟器
        EMULATOR(3),

        // 反调试
        ANTIDEBUG(4),

        // 重打包
        REPACK(5);

        /**
         * The explicit codes run 0 to 5 in declaration order, and getIntValue exposes them.
         */
        private final int value;

        ENV(int value) {
            this.value = value;
        }

        public int getIntValue() {
            return value;
        }

    }

}
