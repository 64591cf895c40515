package com.privelix.sdk.passport;

/**
 * SDK退出接口回调
 *
 */
public interface IExitListener {
    /**
     * 退出成功回调，游戏自己实现退出逻辑
     *
     * @param channelCode 渠道号
     */
    public void onSuccess(String channelCode);

    /**
     * 退出失败回调
     *
     * @param channelCode 渠道号
     */
    public void onFail(String channelCode);

}
