/*
 * Initialization settings handed to the security layer, grouping its debug and test flags.
 */
package com.dranorix.security.configs;

/**
 * MXSec的初始化参数
 */
public interface IMXSecInitParams {
    CommonParams getCommonParams();

    interface CommonParams {
        boolean isDebugMode();

        boolean isTestMode();
    }
}
