/*
 * Holds one process-wide set of host-supplied proxies and forwards ad-side calls to them, so the
 * ad code can ask for config values, privacy state and foreground/background events without
 * depending on the host directly. Each proxy starts null and is filled by its setter. Until then
 * every query returns a fixed fallback, and every forwarded setter is silently dropped. The
 * exception is the foreground/background listener, which falls back to activity lifecycle tracking
 * through AdActivityManager. Callers should therefore install the proxies before calling the
 * methods that rely on them.
 */
package com.kwai.allin.ad;

import android.app.Activity;

/**
 * 代理管理类，转发各代理接口的调用
 */
public class AdAllInProxyManager {

    private DataUtilProxy dataUtilProxy;
    private GlobalDataProxy globalDataProxy;
    private ForeAndBackProxy foreAndBackProxy;
    private PermissionRemindManagerProxy permissionRemindManagerProxy;
    private static final String TAG = "ADApi->" + AdAllInProxyManager.class.getSimpleName();
    /**
     * volatile makes a fully constructed instance visible to threads that read it outside the
     * synchronized block in getInstance.
     */
    private static volatile AdAllInProxyManager instance;


    private AdAllInProxyManager() {

    }

    public static AdAllInProxyManager getInstance() {

        // The first check skips locking once the instance exists. The second check, under the
        // class lock, stops two threads that both saw null from each creating an instance.
        if (instance == null) {

            synchronized (AdAllInProxyManager.class) {
                if (instance == null) {
                    instance = new AdAllInProxyManager();
                }
            }
        }

        return instance;
    }

    /**
     * 初始化GlobalDataProxy
     *
     * @param globalDataProxy GlobalDataProxy
     */
    public void setGlobalDataProxy(GlobalDataProxy globalDataProxy) {
        this.globalDataProxy = globalDataProxy;
    }

    /**
     * 根据key返回对应的config值
     *
     * @param key key
     * @param defaultValue defaultvalue
     * @return value
     */
    public String getPropertieByKey(String key, String defaultValue) {
        // Until setGlobalDataProxy is called this returns the supplied default.
        return globalDataProxy != null ? globalDataProxy.getPropertieByKey(key, defaultValue) : defaultValue;
    }


    /**
     * 初始化PermissionRemindManagerProxy
     *
     * @param permissionRemindManagerProxy PermissionRemindManagerProxy
     */
    public void setPermissionRemindManagerProxy(PermissionRemindManagerProxy permissionRemindManagerProxy) {
        this.permissionRemindManagerProxy = permissionRemindManagerProxy;
    }

    /**
     * 获取隐私授权状态
     *
     * @return true表示已授权，false表示未授权
     */
    public boolean getPrivacyAgreeState() {
        // With no proxy installed, privacy is reported as agreed (true).
        return permissionRemindManagerProxy != null ? permissionRemindManagerProxy.getPrivacyAgreeState() : true;
    }

    public boolean getOverseaPrivacyState(Activity activity) {
        // Like getPrivacyAgreeState, this reports true when no proxy is installed, and the
        // activity is not used in that case.
        return permissionRemindManagerProxy != null ? permissionRemindManagerProxy.getOverseaPrivacyState(activity) : true;
    }

    /**
     * 获取是否已经提醒过用户隐私授权
     *
     * @return true表示已经提醒过，false表示未提醒
     */
    public boolean isPrivacyRemind() {
        // Without a proxy, the user is reported as never reminded (false).
        return permissionRemindManagerProxy != null ? permissionRemindManagerProxy.isPrivacyRemind() : false;
    }

    /**
     * 设置配置结果通知代理
     *
     * @param configResultProxy ConfigResultProxy
     */
    public void setConfigResultProxy(ConfigResultProxy configResultProxy) {

        // If setPermissionRemindManagerProxy has not been called yet, the callback is discarded
        // and not stored for later, so that setter must run first.
        if (permissionRemindManagerProxy != null) {
            permissionRemindManagerProxy.setConfigResultProxy(configResultProxy);
        }

    }

    /**
     * 设置AgreeClickProxy
     *
     * @param agreeClickProxy AgreeClickProxy
     */
    public void setAgreeClickProxy(AgreeClickProxy agreeClickProxy) {

        // Same ordering rule as setConfigResultProxy: the click callback is lost when no
        // permission proxy is installed.
        if (permissionRemindManagerProxy != null) {
            permissionRemindManagerProxy.setAgreeClickProxy(agreeClickProxy);
        }
    }


    /**
     * 初始化DataUtilProxy
     *
     * @param dataUtilProxy DataUtilProxy
     */
    public void setDataUtilProxy(DataUtilProxy dataUtilProxy) {
        this.dataUtilProxy = dataUtilProxy;
    }

    /**
     * 设置GaId
     *
     * @param gaId GaId
     */
    public void setGaId(String gaId) {
        // The id is dropped, not buffered, when no DataUtilProxy has been set.
        if (dataUtilProxy != null) {
            dataUtilProxy.setGaId(gaId);
        }
    }

    /**
     * 初始化ForeAndBackProxy
     *
     * @param foreAndBackProxy ForeAndBackProxy
     */
    public void setForeAndBackProxy(ForeAndBackProxy foreAndBackProxy) {
        this.foreAndBackProxy = foreAndBackProxy;
    }

    /**
     * 设置前后台监听
     *
     * @param listener ForeAndBackListener
     */
    public void setForeAndBackListener(final ForeAndBackListener listener) {
        // A listener passed before setForeAndBackProxy takes the fallback branch, and setting the
        // proxy later does not move it over.
        if (foreAndBackProxy != null) {
            foreAndBackProxy.setForeAndBackListener(listener);
        } else {

            // Each call registers another anonymous listener, and nothing in this class removes
            // it, so repeated calls deliver each event once per registration.
            AdActivityManager.getInstance().addActivityLifeListener(new DefaultActivityLifeListener() {
                @Override
                public void onForeground() {
                    super.onForeground();

                    // A null listener is accepted and just turns the events into no-ops.
                    if (listener != null) {
                        listener.foreground();
                    }
                }

                @Override
                public void onBackground() {
                    super.onBackground();
                    if (listener != null) {
                        listener.background();
                    }
                }
            });
        }

    }

    public interface GlobalDataProxy {

        String getPropertieByKey(String name, String defaultValue);
    }

    public interface DataUtilProxy {
        void setGaId(String gaId);
    }

    public interface ForeAndBackProxy {
        void setForeAndBackListener(ForeAndBackListener listener);
    }

    /**
     * The privacy queries, and the hand-off of the config-result and agree-click callbacks, all go
     * through this one interface.
     */
    public interface PermissionRemindManagerProxy {

        boolean getPrivacyAgreeState();

        boolean getOverseaPrivacyState(Activity activity);

        boolean isPrivacyRemind();

        void setConfigResultProxy(ConfigResultProxy configResultProxy);

        void setAgreeClickProxy(AgreeClickProxy agreeClickProxy);
    }

    public interface ForeAndBackListener {
        /**
         * onForeground
         */
        void foreground();

        /**
         * onBackground
         */
        void background();
    }


    public interface ConfigResultProxy {
        /**
         * 配置下发或失败回调
         */
        void onCallBack();
    }

    public interface AgreeClickProxy {
        /**
         * 当点击"同意"按钮时回调
         */
        void onAgree();
    }

}
