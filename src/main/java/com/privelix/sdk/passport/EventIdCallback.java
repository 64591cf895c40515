/*
 * Collects string constants that name SDK callback events, covering init, login, logout, account
 * switching, payment, exit, extension calls, screen recording and live rooms, sharing, web
 * loading, ads, push messages, permissions, statistics and link tokens. Most values repeat their
 * field name exactly. The live-broadcast start, fail and end fields instead reuse the
 * onRecordStart, onRecordError and onRecordEnd strings, so one value can stand for two names.
 * Letter case differs between groups (OnLoginSuccess versus onShareResult), and Java string
 * comparison is case-sensitive, so a value must be matched exactly as written.
 */
package com.privelix.sdk.passport;

/**
 * Every field is a static final String initialised with a literal, so it is a compile-time
 * constant inlined into callers; changing a value means recompiling every class that reads it.
 */
public final class EventIdCallback {

    // SDK初始化成功回调
    public static final String OnInitSuccess = "OnInitSuccess";

    // SDK初始化失败回调
    public static final String OnInitFail = "OnInitFail";

    // 登录成功回调
    public static final String OnLoginSuccess = "OnLoginSuccess";

    // 登录失败回调
    public static final String OnLoginFail = "OnLoginFail";

    // 登录取消回调
    public static final String OnLoginCancel = "OnLoginCancel";

    // 实名注册成功回调
    public static final String onRealNameRegisterSuccess = "onRealNameRegisterSuccess";

    // 实名注册失败回调
    public static final String onRealNameRegisterError = "onRealNameRegisterError";

    // 注销成功回调
    public static final String OnLogoutSuccess = "OnLogoutSuccess";

    // 注销失败回调
    public static final String OnLogoutFail = "OnLogoutFail";

    // 切换账号成功回调
    public static final String OnSwitchAccountSuccess = "OnSwitchAccountSuccess";

    // 切换账号失败回调
    public static final String OnSwitchAccountFail = "OnSwitchAccountFail";

    // 切换账号取消回调
    public static final String OnSwitchAccountCancel = "OnSwitchAccountCancel";

    // 支付成功回调
    public static final String OnPaymentSuccess = "OnPaymentSuccess";

    // 支付失败回调
    public static final String OnPaymentFail = "OnPaymentFail";

    // 支付取消回调
    public static final String OnPaymentCancel = "OnPaymentCancel";

    // 退出游戏回调
    public static final String OnExitSuccess = "OnExitSuccess";

    // 退出游戏失败回调
    public static final String OnExitFail = "OnExitFail";

    // 扩展接口成功回调
    public static final String OnExtentionSuccess = "OnExtentionSuccess";

    // 扩展接口失败
    public static final String OnExtentionFail = "OnExtentionFail";

    // 游戏直播开始成功回调
    public static final String onLiveStartSuccess = "onRecordStart";

    // 游戏直播开始失败回调
    public static final String onLiveStartFail = "onRecordError";

    // 游戏直播停止回调
    public static final String onLiveEnd = "onRecordEnd";

    /**
     * Capitalised like the init, login and payment group rather than the lower-case record and
     * room group around it.
     */
    public static final String OnSensitiveResult = "OnSensitiveResult";

    // 网络不佳回调
    public static final String onNetworkNotGood = "onNetworkNotGood";

    // 房间不可用回调
    public static final String onRoomDisable = "onRoomDisable";

    // 录屏错误回调
    public static final String onRecordError = "onRecordError";

    // 中断录屏回调
    public static final String onRecordCancel = "onRecordCancel";

    // 开始录屏回调
    public static final String onRecordStart = "onRecordStart";

    // 结束录屏回调
    public static final String onRecordEnd = "onRecordEnd";

    // 结束录屏错误回调
    public static final String onRecordEndError = "onRecordEndError";

    // 分享结果回调
    public static final String onShareResult = "onShareResult";

    // 进入房间成功回调
    public static final String onEnterRoomSuccess = "onEnterRoomSuccess";

    // 进入房间失败回调
    public static final String onEnterRoomError = "onEnterRoomError";

    // 切换主播回调
    public static final String onSpeakerChange = "onSpeakerChange";

    // 退出房间成功回调
    public static final String onExitRoom = "onExitRoom";

    /**
     * Holds the same string as onRecordCancel, so matching by value cannot tell these two events
     * apart.
     */
    public static final String onReciveLiveMsg = "onRecordCancel";

    /**
     * Paired with didStartLoad further down; both values keep the did prefix of their names.
     */
    public static final String didFinishLoad = "didFinishLoad";

    public static final String shouldDenyRequest = "shouldDenyRequest";

    /**
     * Reuses onRecordEndError's string, so a handler keyed on that value also receives this event.
     */
    public static final String showTipDialog = "onRecordEndError";

    /**
     * The four ad strings here and onAdLoad and onAdCompletion below each equal their field name.
     */
    public static final String onAdShow = "onAdShow";
    public static final String onAdClick = "onAdClick";
    public static final String onAdReward = "onAdReward";
    public static final String onAdClose = "onAdClose";

    public static final String didClickWebViewShareOption = "didClickWebViewShareOption";
    public static final String onAdLoad = "onAdLoad";
    public static final String onAdCompletion = "onAdCompletion";
    public static final String didStartLoad = "didStartLoad";

    /**
     * Subscription, token and registration results follow; each value matches its field name,
     * including the Un prefix spelling.
     */
    public static final String onNewReplyChange = "onNewReplyChange";
    public static final String onSubscribeResult = "onSubscribeResult";
    public static final String onUnSubscribeResult = "onUnSubscribeResult";
    public static final String onTokenAvailable = "onTokenAvailable";
    public static final String onRegisterResult = "onRegisterResult";
    public static final String onUnRegisterResult = "onUnRegisterResult";

    /**
     * Notification and permission events; each string equals its constant's name.
     */
    public static final String onNotificationMessageClicked = "onNotificationMessageClicked";
    public static final String onNotificationMessageArrived = "onNotificationMessageArrived";
    public static final String onRequestNeedingPermissions = "onRequestNeedingPermissions";
    public static final String onRequestPermissionsResult = "onRequestPermissionsResult";

    public static final String onReceivePassThroughMessage = "onReceivePassThroughMessage";

    public static final String onSendAvailableStateChanged = "onSendAvailableStateChanged";
    public static final String onOpenSocialResult = "onOpenSocialResult";
    /**
     * 统计数据
     */
    public static final String onStatisticsEvent = "onStatisticsEvent";

    /**
     * The three link events share the onLinkEvent prefix, so a prefix check on that string selects
     * exactly this group.
     */
    public static final String onLinkEventGetServiceToken = "onLinkEventGetServiceToken";
    public static final String onLinkEventInvalidServiceToken = "onLinkEventInvalidServiceToken";
    public static final String onLinkEventRelogin = "onLinkEventRelogin";
}
