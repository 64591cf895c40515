/*
 * Stand-in for the channel SDK's anti-addiction service (com.kwai.opensdk.allin.client): a synced
 * status forces the logout of a signed-in account that is not real-name registered, and reports
 * the status to the delegate otherwise.
 */
package com.kwai.opensdk.allin.client;

import com.kwai.common.antiaddict.AddictionInfo;
import com.kwai.common.antiaddict.AllInAntiAddictDelegate;

public class AntiAddictClient {
    private static AllInAntiAddictDelegate sDelegate;
    private static boolean sCustomUI;

    public static void enableCustomUI(boolean enable) {
        sCustomUI = enable;
    }

    public static void setupAntiAddictDelegate(AllInAntiAddictDelegate delegate) {
        sDelegate = delegate;
    }

    public static void syncAntiAddictStatus() {
        if (sDelegate == null) {
            return;
        }
        if (AllInSDKClient.sAccount != null && !AllInSDKClient.sCertificated) {
            sDelegate.forceLogout();
        } else {
            sDelegate.didAddictInfoUpdate(new AddictionInfo(""));
        }
    }
}
