package com.privelix.sdk.passport;

/**
 * SDK支付接口回调
 *
 */
public interface IPaymentListener {
    /**
     * 支付成功回调
     *
     * @param channelCode 渠道号
     */
    public void onSuccess(String channelCode);

    /**
     * 支付失败回调
     *
     * @param channelCode 渠道号
     */
    public void onFail(String channelCode);

    /**
     * 支付取消回调
     *
     * @param channelCode 渠道号
     */
    public void onCancel(String channelCode);
}
