/*
 * Stand-in for the channel SDK's init callback (com.kwai.common.internal.config).
 */
package com.kwai.common.internal.config;

public interface AllInInitListener {
    void onSuccess(String channelCode);
    void onError(int code, String msg);
}
