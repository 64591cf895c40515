package com.privelix.sdk.passport;

/**
 * SDK初始化回调
 *
 */
public interface IInitListener {
    /**
     * SDK初始化回调成功
     *
     * @param channelCode 渠道号
     */
    public void onSuccess(String channelCode);

    /**
     * SDK初始化回调失败
     *
     * @param channelCode 渠道号
     */
    public void onFail(String channelCode);
}
