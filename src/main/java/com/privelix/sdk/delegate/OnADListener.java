package com.privelix.sdk.delegate;

/**
 * Ad event callbacks. Each carries adType and adId so one listener can tell several ads apart.
 */
public interface OnADListener {
    /**
     * 广告加载完成回调
     * @param adType 广告类型
     */
    public void onAdLoad(String adType, String logMsg,int code,String msg,String adId);

    /**
     * 广告被点击回调
     */
    public void onAdClick(String adType, String describe,String adId);

    /**
     * 广告播放完成回调
     */
    public void onAdCompletion(String adType, int bReward, String callbackResult,String adId);

    public void onAdShow(String adType, String logMsg,String adId);

    public void onAdClose(String adType, String logMsg,String adId);

    public void onAdReward(String callbackResult, String adType,int code,String msg,String adId);

}
