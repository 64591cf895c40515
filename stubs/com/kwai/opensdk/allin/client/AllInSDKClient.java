/*
 * Stand-in for the all-in channel SDK's client (com.kwai.opensdk.allin.client.AllInSDKClient),
 * whose sign-in, billing and servers cannot be had here. It is plain but live: init answers success
 * once the application has attached, and hands the game activity's launch intent to the deep-link
 * check of a new intent; the privacy listener is told that the user agreed; login needs
 * init and a network and opens the SDK's login screen (KwaiLoginView, with the login parts held in
 * this project), and switchLogin opens it to switch accounts: the game token of its answer is the
 * account (its refresh token kept), and its close answers the login as cancelled; logout and switch
 * answer the listener that the last login gave; the user centre (showAccountCenter) is its web page,
 * whose title bar's right button opens the change-phone view for an account with a bound phone (the
 * passport's, GameTokenManager), whose answer binds the new one; pay is the pay desk: it asks the
 * channel server (KwaiHttp, coupon/usable) for the order's usable coupons and offers them in the
 * coupon list, and a user who leaves it unpaid with a coupon chosen sees the coupon's time left,
 * whose close cancels the order; the billing answers unpaid unless a test's own call sets another
 * answer in sPayAnswer (0 for paid, or an error code), which nothing else can reach; the channel is the app's "channel" meta-data.
 * It hands on to the SDK's own screens held in this project: the float ball (FloatView), which
 * stays away once the user has dropped it on its hide target, and the coupons (CouponManager): the
 * hint after a login, the coupon list on a "/coupon" deep link, the pay-success popup after a paid
 * order (each pay is an order of its own id), and the coupon's release after an unpaid one.
 * init hands the ad SDK, through AdAllInProxyManager, the SDK's properties (GlobalData), the
 * privacy agreement (PermissionRemindManager) and the app's foreground and background
 * (AppForegroundStatusTracker). Each account's bound platform accounts are kept in a
 * BindChannelsList, whose listener keeps the user's bind_channel names in step; bind() binds a Kwai
 * ("ks") account to the signed-in user through it. Real-name registration opens the
 * SDK's certification view (held in this project) through the router and answers from its result.
 */
package com.kwai.opensdk.allin.client;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.kwai.allin.ad.AdAllInProxyManager;
import com.kwai.common.AllInExitListener;
import com.kwai.common.AppForegroundStatusTracker;
import com.kwai.common.KwaiGameSDK;
import com.kwai.common.GlobalData;
import com.kwai.common.antiaddict.AllInRealNameListener;
import com.kwai.common.internal.config.AllInInitListener;
import com.kwai.common.internal.config.CommonConfig;
import com.kwai.common.internal.config.CommonConfigManager;
import com.kwai.common.internal.download.model.DownloadResourceType;
import com.kwai.common.internal.download.model.DownloadStatusType;
import com.kwai.common.internal.gson.Gson;
import com.kwai.common.internal.log.ILog;
import com.kwai.common.internal.manager.ResourceManager;
import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.router.KwaiRouter;
import com.kwai.common.internal.router.KwaiRouterCatalog;
import com.kwai.common.internal.report.model.Report;
import com.kwai.common.internal.report.model.ReportModel;
import com.kwai.common.mock.user.bean.PlatformAccountBean;
import com.kwai.common.internal.view.FrameViewContainer;
import com.kwai.common.login.ILoginListener;
import com.kwai.common.pay.AllInPayListener;
import com.kwai.common.pay.model.CouponUsableResult;
import com.kwai.common.pay.model.PayModel;
import com.kwai.common.pay.model.PayResultModel;
import com.kwai.common.pay.request.CouponUsable;
import com.kwai.common.permission.PermissionRemindManager;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.user.AllInUserInfoListener;
import com.kwai.common.user.AllInUserListener;
import com.kwai.common.user.User;
import com.kwai.common.user.account.AccountModel;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.PreferenceUtil;
import com.kwai.opensdk.bind.model.BindChannelsList;
import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.MultiGame;
import com.kwai.opensdk.common.Constant;
import com.kwai.opensdk.coupon.CouponManager;
import com.kwai.opensdk.kwaigame.client.certification.UserCertificationBaseView;
import com.kwai.opensdk.kwaigame.client.login.KwaiLoginPresenter;
import com.kwai.opensdk.kwaigame.client.login.KwaiLoginView;
import com.kwai.opensdk.manager.GameTokenManager;
import com.kwai.opensdk.view.ChangePhoneView;
import com.kwai.opensdk.view.FloatView;
import com.kwai.opensdk.view.coupon.CouponDeskView;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class AllInSDKClient {
    public static final int ERROR_NOT_INIT = -10001;
    public static final int ERROR_TIMEOUT = -10002;
    public static final int ERROR_NOT_LOGIN = -10003;
    public static final int PAY_CANCEL = 3003;
    public static final int PAY_NOT_PAID = 3001;
    public static final int PAY_INVALID_ORDER = 3002;

    private static final Map<String, String> sChannelParams = new HashMap<>();
    private static final Map<String, BindChannelsList> sBindChannels = new HashMap<>();
    private static boolean sInited;
    private static AllInUserListener sUserListener;
    static AccountModel sAccount;
    static boolean sCertificated;
    private static int sPayAnswer = PAY_NOT_PAID;

    static {
        // Closing the login screen tells the SDK's login listeners; the game's login is cancelled.
        KwaiAPIFactory.getClientLoginListenerList().add(new ILoginListener() {
            @Override
            public void onFail(int code, String msg) {
                sUserListener.onError(code, msg);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void onAppAttachBaseContext(Application app) {
        GlobalData.setContext(app);
    }

    public static void onAppCreate(Application app) {
        GlobalData.setContext(app);
        app.registerActivityLifecycleCallbacks(AppForegroundStatusTracker.getInstance());
    }

    public static void onAppConfigurationChanged(Configuration newConfig) {
    }

    public static void onAppTerminate() {
    }

    public static void setChannelParams(Map<String, String> params) {
        sChannelParams.putAll(params);
    }

    public static String getChannelParam(String key) {
        return sChannelParams.containsKey(key) ? sChannelParams.get(key) : "";
    }

    public static String getChannel() {
        return GlobalData.getPropertieByKey("channel", "");
    }

    public static void init(boolean debug, final AllInInitListener listener, String gameName, int[] orientations) {
        post(new Runnable() {
            @Override
            public void run() {
                if (GlobalData.getContext() == null) {
                    listener.onError(ERROR_NOT_INIT, "application not attached");
                    return;
                }
                AdAllInProxyManager.getInstance().setGlobalDataProxy(GlobalData::getPropertieByKey);
                AdAllInProxyManager.getInstance().setPermissionRemindManagerProxy(PermissionRemindManager.getInstance());
                AdAllInProxyManager.getInstance().setForeAndBackProxy(AppForegroundStatusTracker.getInstance());
                sInited = true;
                listener.onSuccess(getChannel());
                // A cold start's deep link: the game activity's launch intent meets the check of a new one.
                Activity game = AppForegroundStatusTracker.getInstance().getCurrentForegroundActivity();
                if (game != null) {
                    onNewIntent(game, game.getIntent());
                }
            }
        });
    }

    public static void setPermissionListener(final PermissionRemindManager.PermissionAgreeClickListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                PermissionRemindManager.getInstance().agree();
                listener.onAgree();
            }
        });
    }

    private static boolean hasNetwork() {
        ConnectivityManager cm = (ConnectivityManager) GlobalData.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void login(final AllInUserListener listener) {
        sUserListener = listener;
        post(new Runnable() {
            @Override
            public void run() {
                if (!sInited) {
                    listener.onError(ERROR_NOT_INIT, "sdk not initialized");
                } else if (!hasNetwork()) {
                    listener.onError(ERROR_TIMEOUT, "network unavailable");
                } else {
                    openLogin(0);
                }
            }
        });
    }

    /** Opens the login screen; the account of its answer signs in, or switches to, the listener's. */
    private static void openLogin(final int requestCode) {
        Bundle params = new Bundle();
        params.putInt(KwaiLoginView.EXTRA_REQUEST_CODE, requestCode);
        KwaiRouter.getInstance().get(KwaiRouterCatalog.VIEW_LOGIN).with(params).request(new KwaiRouter.RouterResponse() {
            @Override
            public void handleResponse(String result) {
                JSONObject token = new JSONObject();
                try {
                    token = new JSONObject(result).getJSONObject("gameToken");
                } catch (JSONException e) {
                    Log.e("AllInSDKClient", "login answer " + result);
                }
                sAccount = new AccountModel(token.optString("gameId"), token.optString("gameToken"));
                if (requestCode == KwaiLoginPresenter.REQUEST_CODE_SWITCH_ACCOUNT) {
                    sCertificated = false;
                }
                KwaiUserDispatcher.getInstance().setUserInfo(new User(sAccount.getSdkUserId(), sCertificated));
                PreferenceUtil.setRefreshToken(GlobalData.getContext(), sAccount.getSdkUserId(), "kwai",
                        UUID.nameUUIDFromBytes((sAccount.getSdkToken() + "#refresh").getBytes()).toString());
                if (requestCode == KwaiLoginPresenter.REQUEST_CODE_SWITCH_ACCOUNT) {
                    sUserListener.onSwitchAccount(sAccount);
                } else {
                    sUserListener.onSuccess(sAccount);
                    CouponManager.getInstance().showCouponHint(KwaiUserDispatcher.getInstance().getUserInfo(), true, null);
                }
            }
        });
    }

    public static void logoff(final AllInUserListener listener) {
        sAccount = null;
        KwaiUserDispatcher.getInstance().setUserInfo(null);
        post(new Runnable() {
            @Override
            public void run() {
                (sUserListener != null ? sUserListener : listener).onLogout();
            }
        });
    }

    public static void switchLogin() {
        if (sUserListener == null) {
            Log.i("AllInSDKClient", "switchLogin: no login yet");
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                openLogin(KwaiLoginPresenter.REQUEST_CODE_SWITCH_ACCOUNT);
            }
        });
    }

    public static String getGameToken() {
        return sAccount == null ? "" : sAccount.getSdkToken();
    }

    public static void getUserInfo(final AllInUserInfoListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(sAccount == null ? null : new User(sAccount.getSdkUserId(), sCertificated));
            }
        });
    }

    public static void realNameRegister(final AllInRealNameListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (sAccount == null) {
                    listener.onError(ERROR_NOT_LOGIN, "not logged in");
                    return;
                }
                // The certification view verifies the player; its answer goes to the game.
                KwaiRouter.getInstance().get(KwaiRouterCatalog.getUserCertificationRouter())
                        .with(UserCertificationBaseView.EXTRA_GAME_APP_ID, DataUtil.getAppId())
                        .with(UserCertificationBaseView.EXTRA_GAME_ID, sAccount.getSdkUserId())
                        .with(UserCertificationBaseView.EXTRA_GAME_TOKEN, sAccount.getSdkToken())
                        .request(new KwaiRouter.RouterResponse() {
                            @Override
                            public void handleResponse(String result) {
                                JSONObject answer = new JSONObject();
                                try {
                                    answer = new JSONObject(result);
                                } catch (JSONException e) {
                                    Log.e("AllInSDKClient", "certification answer " + result);
                                }
                                if ("1".equals(answer.optString("code"))) {
                                    sCertificated = true;
                                    listener.onSuccess();
                                } else {
                                    listener.onError(answer.optInt("code", -1), answer.optString("message"));
                                }
                            }
                        });
            }
        });
    }

    public static void pay(final PayModel payModel, final AllInPayListener listener) {
        final String orderId = UUID.randomUUID().toString();
        post(new Runnable() {
            @Override
            public void run() {
                if (payModel == null) {
                    listener.onError(PAY_INVALID_ORDER, "invalid order");
                } else if (sAccount == null) {
                    listener.onError(ERROR_NOT_LOGIN, "not logged in");
                } else {
                    KwaiHttp.ins().create(CouponUsable.class).usableCoupons(MultiGame.getInstance().getCurrentParasiticAppId(),
                            orderId, payModel.getProductId(), payModel.getPrice()).subscribe(new KwaiHttp.KwaiHttpSubscriber<CouponUsableResult>() {
                        @Override
                        public void onResponse(CouponUsableResult result) {
                            if (result.getCoupons() == null || result.getCoupons().isEmpty()) {
                                billing(payModel, orderId, listener);
                            } else {
                                chooseCoupon(payModel, orderId, listener, new Gson().toJson(result.getCoupons()));
                            }
                        }

                        @Override
                        public void onFailure(Exception e) {
                            billing(payModel, orderId, listener);
                        }
                    });
                }
            }
        });
    }

    /** The pay desk's coupon list; leaving the desk unpaid with a coupon chosen shows its time left first. */
    private static void chooseCoupon(final PayModel payModel, final String orderId, final AllInPayListener listener, String coupons) {
        KwaiRouter.getInstance().get(KwaiRouterCatalog.VIEW_COUPON_LIST).with(CouponDeskView.KEY_PRODUCT_COUPON, coupons)
                .with(CouponDeskView.KEY_SELECT_COUPON_ID, "").request(new KwaiRouter.RouterResponse() {
                    @Override
                    public void handleResponse(String coupon) {
                        CouponUsableResult.CouponsBean chosen = new Gson().fromJson(coupon, CouponUsableResult.CouponsBean.class);
                        if (sPayAnswer == 0 || chosen == null || !chosen.isUseCoupon()) {
                            billing(payModel, orderId, listener);
                            return;
                        }
                        final boolean[] closed = new boolean[1];
                        KwaiRouter.getInstance().get(KwaiRouterCatalog.VIEW_COUPON_TIMELEFT).with("coupon_info", coupon).with("order_id", orderId)
                                .request(new KwaiRouter.RouterResponse() {
                                    @Override
                                    public void handleResponse(String close) {
                                        closed[0] = true;
                                        listener.onError(PAY_CANCEL, "pay cancelled");
                                        CouponManager.getInstance().releaseCoupon(orderId);
                                    }
                                });
                        // Its confirm keeps the user at the desk: the view goes without a close, and the billing answers.
                        FrameViewContainer.getCurrent().getTopFrame().getView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                            @Override
                            public void onViewAttachedToWindow(View view) {
                            }

                            @Override
                            public void onViewDetachedFromWindow(View view) {
                                if (!closed[0]) {
                                    billing(payModel, orderId, listener);
                                }
                            }
                        });
                    }
                });
    }

    /** The billing's answer: paid, or not, which releases the order's coupon. */
    private static void billing(PayModel payModel, String orderId, AllInPayListener listener) {
        if (sPayAnswer == 0) {
            listener.finish(new PayResultModel(payModel.getExtension()));
            CouponManager.getInstance().showPaySuccessCouponPop(orderId);
        } else {
            listener.onError(sPayAnswer, sPayAnswer == PAY_CANCEL ? "pay cancelled" : "not paid");
            CouponManager.getInstance().releaseCoupon(orderId);
        }
    }

    public static boolean exitApp(AllInExitListener listener) {
        return false;
    }

    /** The user centre's web page; its title bar's right button changes a bound phone. */
    public static void showAccountCenter(Activity activity) {
        if (sAccount == null) {
            Log.i("AllInSDKClient", "showAccountCenter: no account");
            return;
        }
        final String userId = sAccount.getSdkUserId();
        Log.i("AllInSDKClient", "showAccountCenter " + userId + ", bound phone " + GameTokenManager.getBindPhone(userId));
        KwaiRouter.getInstance().get(KwaiRouterCatalog.ACTIVITY_WEB).with("extra_need_show_title", true)
                .with("extra_title", ResourceManager.getString(activity, "kwai_opensdk_user_center"))
                .with("extra_url", Constant.getGameRedirectUrl(CommonConfigManager.getAppId(), userId, sAccount.getSdkToken(),
                        Constant.getUserCenterUrl(CommonConfig.getInstance().getHasChange())))
                .with("right_title", GameTokenManager.getBindPhone(userId) == null ? "" : "更换手机号")
                .request(new KwaiRouter.RouterResponse() {
                    @Override
                    public void handleResponse(String action) {
                        KwaiRouter.getInstance().get(KwaiRouterCatalog.VIEW_CHANGE_PHONE)
                                .with(ChangePhoneView.KEY_PHONE, GameTokenManager.getBindPhone(userId)).request(new KwaiRouter.RouterResponse() {
                                    @Override
                                    public void handleResponse(String result) {
                                        try {
                                            GameTokenManager.bindPhone(userId, new JSONObject(result).getString("phone"));
                                        } catch (JSONException e) {
                                            Log.e("AllInSDKClient", "change phone answer " + result);
                                        }
                                    }
                                });
                    }
                });
    }

    public static void bind() {
        final User user = KwaiUserDispatcher.getInstance().getUserInfo();
        if (user != null) {
            BindChannelsList bound = sBindChannels.get(user.gameId);
            if (bound == null) {
                bound = new BindChannelsList();
                bound.setListModifiedListener(new BindChannelsList.ListModifiedListener() {
                    @Override
                    public void modified(PlatformAccountBean accountBean, int optType) {
                        if (optType == BindChannelsList.OP_ADD) {
                            user.getBind_channel().add(accountBean.getChannel());
                        } else {
                            user.getBind_channel().remove(accountBean.getChannel());
                        }
                    }
                });
                sBindChannels.put(user.gameId, bound);
            }
            bound.add("ks");
        }
        Log.i("AllInSDKClient", "bind: " + (user == null ? "no account" : "bound " + user.getBind_channel()));
    }

    public static void showFloat(Activity activity) {
        if (FloatView.sState == null || !FloatView.sState.isHasHideByUser()) {
            FloatView.getInstance(activity).show();
        }
    }

    public static void hideFloat(Activity activity) {
        FloatView.release(activity);
    }

    public static void closeFloat() {
        FloatView.releaseAllFloatView();
    }

    public static void reportExtraData(ReportModel model) {
        Report.report("role", Map.of("model", String.valueOf(model)));
    }

    public static void printlnLog(ILog.LogLevel level, String message) {
        Log.println(level == null ? Log.INFO : level.priority, "AllInSDKClient", message);
    }

    public static void onCDNResourceDownloadReport(String downloadId, String url, String host, String ip,
            DownloadStatusType status, String errorMsg, long totalCost, DownloadResourceType resourceType,
            long downloadedSize, long expectedSize, long fileSize, int retryCnt, String xKsCache) {
        Log.i("AllInSDKClient", "cdn " + downloadId + " " + url + " " + status + " " + resourceType + " " + downloadedSize + "/" + expectedSize);
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        CouponManager.getInstance().checkStartCouponList(intent);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    public static void onRestart(Activity activity) {
    }

    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
        KwaiGameSDK.onConfigurationChanged(activity, newConfig);
    }
}
