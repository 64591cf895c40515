/*
 * Watches connectivity and, when a usable network appears, sends a batch of requests built from
 * one BaseBean. registerNetworkListener installs a ConnectivityManager callback that captures the
 * context and bean. On API 24+ it follows the default network; on API 21–23 it follows Wi-Fi or
 * cellular internet networks. The callback calls triggerUpload, which forwards to uploadAll.
 * uploadAll copies the bean's kpn and userId into up to four request beans and hands each one to
 * its requester.
 */
package com.kuaishou.game.security.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;

import com.kuaishou.game.security.base.AppConstants;
import com.kuaishou.game.security.bean.BaseBean;
import com.kuaishou.game.security.bean.EventBean;
import com.kuaishou.game.security.bean.HeartbeatBean;
import com.kuaishou.game.security.bean.IdentityBean;
import com.kuaishou.game.security.bean.StrategyBean;
import com.kuaishou.game.security.net.ConfigRequester;
import com.kuaishou.game.security.net.HeartbeatRequester;
import com.kuaishou.game.security.net.LogReporter;
import com.kuaishou.game.security.net.StrategyRequester;

public class NetworkMonitor {
    // 网络状态监听
    public static void registerNetworkListener(Context context, BaseBean bean) {
        // Any failure while registering is swallowed and leaves no listener, for example a
        // SecurityException when the network-state permission is missing.
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The default-network callback tracks whichever network the system is using. Each
                // capability change re-checks availability before uploading, so one network can
                // trigger several uploads.
                connectivityManager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                        super.onCapabilitiesChanged(network, networkCapabilities);
                        if (isNetworkAvailable(context)) {
                            triggerUpload(bean, context);
                        }
                    }
                });
                // Returning here keeps API 24+ devices from also registering the request-based
                // callback below. Devices below API 21 get no listener at all.
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The request matches networks with internet capability on Wi-Fi or cellular.
                // onAvailable uploads without the extra availability check, while capability
                // changes still verify it.
                connectivityManager.registerNetworkCallback(new NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).addTransportType(NetworkCapabilities.TRANSPORT_WIFI).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR).build(), new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                        if (NetworkMonitor.isNetworkAvailable(context)) {
                            NetworkMonitor.triggerUpload(bean, context);
                        }
                    }

                    @Override
                    public void onAvailable(Network network) {
                        NetworkMonitor.triggerUpload(bean, context);
                    }
                });

            }
        } catch (Exception ignored) {
        }
    }

    public static void triggerUpload(BaseBean bean, Context context) {
        uploadAll(bean, context);
    }

    // 网络检测
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetwork needs API 23, so older devices decide with the deprecated NetworkInfo
        // connected flag.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        }

        Network activeNetwork = connectivityManager.getActiveNetwork();
        if (activeNetwork != null) {
            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
            if (networkCapabilities != null) {
                // Only Wi-Fi or cellular transport counts. An active network with only Ethernet
                // transport returns false, as do a missing network and missing capabilities.
                return networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
            }
        }
        return false;
    }
    private static void uploadAll(BaseBean bean,Context context) {
        // Each block runs only when that requester's shared flag reads false. The four checks are
        // independent, and each reads its flag at call time.
        if (!ConfigRequester.configIdle.get()) {
            IdentityBean identity = new IdentityBean();
            identity.setKpn(bean.getKpn());
            identity.setUserId(bean.getUserId());
            ConfigRequester.requestConfig(context, identity);
        }
        if (!HeartbeatRequester.heartbeatIdle.get()) {
            HeartbeatBean heartbeatBean = new HeartbeatBean();
            heartbeatBean.setKpn(bean.getKpn());
            heartbeatBean.setUserId(bean.getUserId());
            HeartbeatRequester.sendHeartbeatIfEnabled(context, heartbeatBean);
        }
        if (!LogReporter.logIdle.get()) {
            EventBean eventBean = new EventBean();
            eventBean.setEventType(AppConstants.eventTrackID);
            eventBean.setKpn(bean.getKpn());
            eventBean.setUserId(bean.getUserId());
            // The event uses the fixed AppConstants.eventTrackID type. Its track id comes from
            // DeviceInfo.collectData, which is called again on every upload.
            eventBean.setTrackId(DeviceInfo.collectData());
            LogReporter.handleLogReport(context, eventBean);
        }
        if (!StrategyRequester.strategyIdle.get()) {
            StrategyBean strategyBean = new StrategyBean();
            strategyBean.setKpn(bean.getKpn());
            strategyBean.setUserId(bean.getUserId());
            StrategyRequester.requestStrategy(context,strategyBean);
        }
    }

}
