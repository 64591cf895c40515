package com.privelix.sdk.delegate;

/**
 * Ad event callbacks. Each carries adType and positionId so one listener can tell several ads apart.
 */
public interface OnADListener {
    /**
     * 广告加载完成回调
     * @param adType 广告类型
     */
    public void onAdLoad(String adType, String positionId,int code,String msg,String extra);

    /**
     * 广告被点击回调
     */
    public void onAdClick(String adType, String positionId,String extra);

    /**
     * 广告播放完成回调
     */
    public void onAdCompletion(String adType, int code, String msg,String extra);

    public void onAdShow(String adType, String positionId,String extra);

    public void onAdClose(String adType, String positionId,String extra);

    public void onAdReward(String adType, String positionId,int amount,String name,String extra);

}
