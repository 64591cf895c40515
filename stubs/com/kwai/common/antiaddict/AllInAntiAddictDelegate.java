/*
 * Stand-in for the channel SDK's anti-addiction delegate (com.kwai.common.antiaddict).
 */
package com.kwai.common.antiaddict;

public interface AllInAntiAddictDelegate {
    void forceLogout();
    void didAddictInfoUpdate(AddictionInfo addictionInfo);
    boolean isGaming();
}
