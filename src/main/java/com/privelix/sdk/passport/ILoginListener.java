package com.privelix.sdk.passport;

/**
 * SDK登录接口回调
 *
 */
public interface ILoginListener {
    /**
     * 登录成功回调
     *
     * @param channelCode 渠道code
     */
    public void onLoginSuccess(String channelCode);


    /**
     * 登录失败回调
     *
     * @param channelCode 渠道code
     */
    public void onLoginFail(String channelCode);

    /**
     * 登录取消回调
     *
     * @param channelCode 渠道code
     */
    public void onLoginCancel(String channelCode);

    /**
     * 登出成功回调
     *
     * @param channelCode 渠道code
     */
    public void onLogoutSuccess(String channelCode);

    /**
     * 登出失败回调
     *
     * @param channelCode 渠道code
     */
    public void onLogoutFail(String channelCode);

    /**
     * 切换账号回调
     *
     * @param channelId     渠道编码
     * @param extension     额外参数
     * @param uid     扩展参数
     * @param token     扩展参数
     */
    public void onSwitchAccountSuccess(String uid, String channelId, String token, String extension);

    /**
     * 切换账号取消回调
     *
     * @param channelCode 渠道code
     */
    public void onSwitchAccountCancel(String channelCode);


    /**
     * 切换账号失败回调
     *
     * @param channelCode 渠道code
     */
    public void onSwitchAccountFail(String channelCode);

    /**
     * 实名注册成功回调
     *
     * @param channelCode 渠道code
     */
    public void onRealNameRegisterSuccess(String channelCode);

    /**
     * 实名注册失败回调
     *
     * @param channelCode 渠道code
     */
    public void onRealNameRegisterError(String channelCode);

}
