/*
 * Stand-in for the channel SDK's privacy agreement (com.kwai.common.permission). AllInSDKClient
 * shows it and the user agrees at once (agree). To the ad SDK it is the privacy proxy that
 * AllInSDKClient.init hands to AdAllInProxyManager: agreed and reminded once the user agreed (one
 * agreement, oversea or not), its config result at once, and the agree click told to the ad SDK.
 */
package com.kwai.common.permission;

import android.app.Activity;

import com.kwai.allin.ad.AdAllInProxyManager;

public class PermissionRemindManager implements AdAllInProxyManager.PermissionRemindManagerProxy {
    private static final PermissionRemindManager INSTANCE = new PermissionRemindManager();
    private boolean agreed;
    private AdAllInProxyManager.AgreeClickProxy agreeClickProxy;

    public interface PermissionAgreeClickListener {
        void onAgree();
    }

    public static PermissionRemindManager getInstance() {
        return INSTANCE;
    }

    public void agree() {
        agreed = true;
        if (agreeClickProxy != null) {
            agreeClickProxy.onAgree();
        }
    }

    @Override
    public boolean getPrivacyAgreeState() {
        return agreed;
    }

    @Override
    public boolean getOverseaPrivacyState(Activity activity) {
        return agreed;
    }

    @Override
    public boolean isPrivacyRemind() {
        return agreed;
    }

    @Override
    public void setConfigResultProxy(AdAllInProxyManager.ConfigResultProxy configResultProxy) {
        configResultProxy.onCallBack();
    }

    @Override
    public void setAgreeClickProxy(AdAllInProxyManager.AgreeClickProxy agreeClickProxy) {
        this.agreeClickProxy = agreeClickProxy;
    }
}
