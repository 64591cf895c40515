package com.privelix.sdk.passport;

/**
 * SDK扩展回调接口
 *
 */
public interface IExtentionListener {

    /**
     * 扩展接口调用成功
     *
     * @param result 执行结果通信
     */
    public void onSuccess(String result);

    /**
     * 扩展接口调用失败
     *
     * @param result 执行结果通信
     */
    public void onFail(String result);
}
