/*
 * Decides and shows coupon hints for a signed-in user. showCouponHint checks the global switch and
 * the user's bound channels, requests popup data, and hands it to showCouponPopup, which sets the
 * float ball's coupon state and shows at most one tip popup per game per day. That daily limit
 * lives in a SharedPreferences file holding one boolean per game id plus a date key:
 * getUserCouponExposeState clears the file when the date is stale, and recordCouponHintExpose sets
 * a flag. The class also opens the coupon list from an incoming deep link through parseScheme,
 * shows a message after payment, and cancels a coupon order.
 */
package com.kwai.opensdk.coupon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.kwai.common.AppForegroundStatusTracker;
import com.kwai.common.CommonConstant;
import com.kwai.common.GlobalData;
import com.kwai.common.internal.config.CommonConfig;
import com.kwai.common.internal.config.CommonConfigManager;
import com.kwai.common.internal.config.ConfigTask;
import com.kwai.common.internal.gson.Gson;
import com.kwai.common.internal.gson.reflect.TypeToken;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.manager.ResourceManager;
import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.report.SDKReport;
import com.kwai.common.internal.router.KwaiRouter;
import com.kwai.common.internal.router.KwaiRouterCatalog;
import com.kwai.common.internal.web.KwaiWebViewActivity;
import com.kwai.common.internal.web.bridge.CheckCouponEnableBridge;
import com.kwai.common.pay.model.CouponCancelResult;
import com.kwai.common.pay.model.CouponPaySuccessPopupResult;
import com.kwai.common.pay.model.CouponPopupResult;
import com.kwai.common.pay.request.CouponOrderCancel;
import com.kwai.common.pay.request.CouponPaySuccessPopup;
import com.kwai.common.pay.request.CouponPopup;
import com.kwai.common.user.User;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.ImageLoader;
import com.kwai.common.utils.ThreadUtil;
import com.kwai.common.view.TipDialog;
import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.MultiGame;
import com.kwai.opensdk.common.Constant;
import com.kwai.opensdk.view.FloatView;
import com.kwai.sdk.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 优惠券管理类
 */

public class CouponManager {
    private static final String TAG = "CouponManager";
    /**
     * Name of the SharedPreferences file that holds the per-game expose flags and the KEY_SP_DATE
     * entry.
     */
    private String KS_COUPON_SP = "ks_coupon_sp";
    /**
     * Key for the day, in getTodayStr format, when the flags were last written. Game ids are keys
     * in the same file, so a game id equal to this key would collide with it.
     */
    private final String KEY_SP_DATE = "save_date";

    /**
     * Loads coupon icons for the list popup and serves getBitmap; removeBitmap releases a bitmap
     * taken from it.
     */
    ImageLoader imageLoader;

    /**
     * The JVM runs the holder's static initializer once, on first access from getInstance, so
     * INSTANCE is created lazily.
     */
    private static class CouponManagerHolder {
        private static CouponManager INSTANCE = new CouponManager();
    }

    /**
     * The constructor is public, so further instances can be created besides the holder's. The
     * image loader is built from KwaiAPIFactory's context at construction.
     */
    public CouponManager() {
        imageLoader = new ImageLoader(KwaiAPIFactory.getContext(), 10 * 1024 * 1024);
    }

    public static CouponManager getInstance() {
        return CouponManagerHolder.INSTANCE;
    }

    /**
     * 优惠券提示弹窗提示记录
     */
    private SharedPreferences getSP(String key) {
        // Returns null until GlobalData holds a context. Every caller then treats the game as not
        // exposed and skips any write.
        Context context = GlobalData.getContext();
        if (context != null) {
            return context.getSharedPreferences(key, Context.MODE_PRIVATE);
        }
        return null;
    }

    public void recordCouponHintExpose(String gameId) {
        SharedPreferences sp = getSP(KS_COUPON_SP);
        if (sp != null) {
            // Writes today's date together with the game's flag. commit writes synchronously, so a
            // read right after sees the new values.
            sp.edit()
                    .putString(KEY_SP_DATE, getTodayStr())
                    .putBoolean(gameId, true)
                    .commit();
        }
    }

    public boolean getUserCouponExposeState(String gameId) {
        SharedPreferences sp = getSP(KS_COUPON_SP);
        if (sp != null) {
            // The empty default means no date has been stored yet, which also counts as stale.
            String dateString = sp.getString(KEY_SP_DATE, "");
            if (!getTodayStr().equals(dateString)) {
                // Clearing drops the flags of every game, not just this one, so each flag lasts
                // only until the local calendar day changes. A flag written yesterday reads false
                // today.
                sp.edit()
                        .clear()
                        .commit();
            }
            return sp.getBoolean(gameId, false);
        }
        return false;
    }


    public void getBitmap(String url, ImageLoader.BitmapCallback callback) {
        imageLoader.getBitmap(url, false, callback);
    }

    public void removeBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            imageLoader.removeRefrence(bitmap);
        }
    }

    private String getTodayStr() {
        // Uses the device's default time zone, so the day boundary is local midnight. A new
        // formatter is built per call, so no SimpleDateFormat instance is shared between callers.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(new Date());
    }

    /**
     * Order of checks: global coupon switch, then user, then bound channels. A user with no bound
     * channel gets nothing; one bound elsewhere but not to "ks" gets the float state reset and, if
     * isShowAlert, the bind prompt. Only users bound to "ks" reach the network request.
     */
    public void showCouponHint(final User user, boolean isShowAlert, final Activity currentActivity) {
        if (!ConfigTask.isCouponEnable()) {
            Flog.d(TAG, "coupon switch is false......");
            return;
        }
        if (user == null) {
            return;
        }

        List<String> bindChannels = user.getBind_channel();
        if (bindChannels == null || bindChannels.size() == 0) {
            //用户没有任何渠道的账户信息绑定，不做处理
            return;
        } else if (!bindChannels.contains("ks")) {
            // Clears any coupon state left on the float ball from an earlier hint, whether or not
            // the alert is shown.
            resetFloatState();
            // 用户没有显示绑定显示平台弹窗
            if (isShowAlert) {
                HashMap map = new HashMap();
                map.put("traceId", "");
                // Reports the bind prompt's exposure before the dialog is built, with an empty
                // traceId.
                SDKReport.report("allin_sdk_coupon_bind_kwai_show", map);

                // 用户没有显示绑定ks平台 弹窗提示
                SpannableStringBuilder spannableStringBuilder = Util.getColorClickSpannableString("您需要在&&【悬浮球】>【用户中心】>【账号管理】&&绑定快手账号，才能领取优惠券", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click falls back to the foreground activity when none was passed,
                        // and does nothing if neither exists.
                        Activity activity = currentActivity;
                        if (activity == null) {
                            activity = AppForegroundStatusTracker.getInstance().getCurrentForegroundActivity();
                        }
                        if (activity == null) {
                            return;
                        }
                        Intent intent = new Intent(activity, KwaiWebViewActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("extra_need_show_title", true);
                        bundle.putString("extra_title", ResourceManager.getString(activity, "kwai_opensdk_user_center"));
                        // Opens the user center through the game redirect address, using the
                        // current game token and the hasChange value from config.
                        bundle.putString("extra_url", Constant.getGameRedirectUrl(CommonConfigManager.getAppId(),
                                KwaiAPIFactory.getGameToken().getGameId(),
                                KwaiAPIFactory.getGameToken().getGameToken(),
                                Constant.getUserCenterUrl(CommonConfig.getInstance().getHasChange())));
                        bundle.putInt("extra_request_code", 1003);

                        intent.putExtras(bundle);
                        // Finds the view with id tipDialog in the decor view and detaches it from
                        // its parent before the web page starts, so the prompt is removed from the
                        // window.
                        View tipDialogView = activity.getWindow().getDecorView().findViewById(ResourceManager.findIdByName(activity, "tipDialog"));
                        if (tipDialogView != null && tipDialogView.getParent() != null) {
                            ViewGroup parent = (ViewGroup) tipDialogView.getParent();
                            if (parent != null) {
                                parent.removeView(tipDialogView);
                            }
                        }
                        activity.startActivity(intent);
                    }
                });
                // The dialog goes to the passed activity or, if that is null, to the current
                // foreground activity.
                TipDialog.showSimpleTipWithoutIcon(currentActivity == null ? AppForegroundStatusTracker.getInstance().getCurrentForegroundActivity() : currentActivity,
                        "提示", spannableStringBuilder, "确定", null);
            }

            // Users without the ks binding never reach the popup request.
            return;
        }

        String appId = DataUtil.getAppId();
        // Inside a parasitic game, the request uses that game's app id instead of the host app id.
        if (MultiGame.getInstance().isInParasiticGame()) {
            appId = MultiGame.getInstance().getCurrentParasiticAppId();
        }

        final String finalAppId = appId;
        KwaiHttp.ins().create(CouponPopup.class).couponPop(finalAppId, true)
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<CouponPopupResult>() {
                    @Override
                    public void onResponse(CouponPopupResult result) {
                        // Any result other than 1 leaves the float state unchanged and shows
                        // nothing.
                        if (result.getResult() == 1) {
                            //未悬浮球红点提示,未使用优惠券弹窗提示
                            // 已经暴露不显示优惠券弹窗提示
                            showCouponPopup(currentActivity, user, result);
                            Flog.e(TAG, " result : " + result);
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        e.printStackTrace();
                        Flog.e(TAG, " request popup exception : " + e.getMessage());
                    }
                });
    }

    /**
     * 解析scheme，路径为/coupon且带参数时打开优惠券列表
     *
     * @param intent
     */
    public boolean checkStartCouponList(Intent intent) {
        Schema schema = parseScheme(intent);

        if (schema == null) {
            return false;
        }

        String path = schema.getPath();
        Map<String, String> params = schema.getParam();
        // Only the path is checked; scheme and host are ignored. For example, path /coupon with
        // query a=1 opens the list and returns true, while path /coupon with no query returns
        // false.
        if ("/coupon".equals(path)) {
            //进入优惠券列表
            if (params == null || params.size() == 0) {
                return false;
            } else {
                // The list page shows a right title, and a click on it comes back as the action
                // right_click.
                KwaiRouter.getInstance().get(KwaiRouterCatalog.ACTIVITY_WEB)
                        .with("extra_title", "我的优惠券")
                        .with("right_title", "规则")
                        .with("extra_need_show_title", true)
                        .with("extra_url", CommonConstant.getCouponListHost())
                        .request(new KwaiRouter.RouterResponse() {
                            @Override
                            public void handleResponse(String action) {
                                // Any other action is ignored. right_click reports the rules click
                                // and opens the rules page with an empty right title.
                                if ("right_click".equals(action)) {
                                    HashMap map = new HashMap();
                                    map.put("traceId", "");
                                    SDKReport.report("allin_sdk_coupon_rules_click", map);

                                    //点击优惠券列表右上角
                                    KwaiRouter.getInstance().get(KwaiRouterCatalog.ACTIVITY_WEB)
                                            .with("extra_url", CommonConstant.getCouponRulesHost())
                                            .with("extra_need_show_title", true)
                                            .with("extra_title", "优惠券使用规则")
                                            .with("right_title", "")
                                            .request();
                                }
                            }
                        });

                return true;
            }
        } else {
            return false;
        }
    }


    /**
     * 重置悬浮球的优惠券提示状态
     */
    private void resetFloatState() {
        Flog.e("All_", " resetFloatState : ");
        FloatView.setShowCouponInfo(false);
        FloatView.setCouponText("");
        FloatView.setFloatViewRedIconStatus(false);
        // Resets the count exposed through CheckCouponEnableBridge, along with the float ball's
        // text, info flag and red dot.
        CheckCouponEnableBridge.couponCount = 0;
    }

    private void showCouponPopup(final Activity activity, final User user, final CouponPopupResult result) {
        // The red dot follows whether floating text is present. The info flag also requires that
        // the popup has not been exposed today. For example, floating text present and already
        // exposed gives red dot on and info off.
        FloatView.setFloatViewRedIconStatus(!TextUtils.isEmpty(result.getFloating()));
        FloatView.setShowCouponInfo(!TextUtils.isEmpty(result.getFloating()) && !getInstance().getUserCouponExposeState(user.gameId));
        FloatView.setCouponText(result.getFloating());
        // Float state is updated and reported on every call, before the exposure check below.
        CheckCouponEnableBridge.couponCount = result.getCount();
        FloatView.reportFloatShow();
        Flog.e(TAG, " showCouponPopup:");

        // Once the popup has been exposed today, no popup is shown, though the float state above
        // is still applied.
        if (getInstance().getUserCouponExposeState(user.gameId)) {
            Flog.d(TAG, "coupon has exposed...");
            return;
        }

        final CouponPopupResult.PopupModel popupModel = result.getPopupModel();
        // A missing popup model stops here for both popup types.
        if (popupModel == null) {
            Flog.e(TAG, "error : CouponPopupResult  has empty popupmodel");
            return;
        }
        //提示弹窗
        if (result.getPopupType() == 1) {
            // The text tip needs both floating text and a description.
            if (!TextUtils.isEmpty(result.getFloating()) && popupModel != null && !TextUtils.isEmpty(popupModel.getDescription())) {
                //展示优惠使用弹窗
                ThreadUtil.executeUI(new Runnable() {
                    @Override
                    public void run() {
                        Activity popupActivity = activity;
                        if (popupActivity == null) {
                            popupActivity = AppForegroundStatusTracker.getInstance().getCurrentForegroundActivity();
                        }
                        if (popupActivity != null && !popupActivity.isFinishing()) {
                            //记录优惠券弹窗提示记录
                            CouponManager.getInstance().recordCouponHintExpose(user.gameId);

                            Bundle bundle = new Bundle();
                            bundle.putString("key_title", popupModel.getTitle());
                            bundle.putString("key_h5_message", popupModel.getH5SMessage());
                            bundle.putString("key_h5", popupModel.getH5Schema());
                            bundle.putString("key_message", popupModel.getDescription());
                            KwaiRouter.getInstance()
                                    .get(KwaiRouterCatalog.VIEW_COUPON_TIP)
                                    .with(bundle)
                                    .request();
                        }
                    }
                });
            } else {
                Flog.e(TAG, "error : popupmodel  info has error");
                return;
            }
        } else if (result.getPopupType() == 2) {
            // An empty coupon list shows nothing and records no exposure.
            final List<CouponPopupResult.Coupon> coupons = popupModel.getCoupons();
            if (coupons == null || coupons.size() == 0) {
                return;
            }
            // Icons are kept by coupon index because loads may finish in any order. The put and
            // the size check happen under one lock, so with distinct indexes only the callback
            // that completes the set sees ready as true.
            final SparseArray<Bitmap> bitmapMap = new SparseArray<Bitmap>();
            for (int i = 0; i < coupons.size(); i++) {
                final int index = i;
                imageLoader.getBitmap(coupons.get(i).getIcon(), false, new ImageLoader.BitmapCallback() {
                    @Override
                    public void onFinish(Bitmap bitmap) {
                        boolean ready = false;
                        synchronized (bitmapMap) {
                            bitmapMap.put(index, bitmap);
                            ready = (bitmapMap.size() == coupons.size());
                        }

                        // For example, with three coupons whose icons finish in the order 2, 0, 1,
                        // the third callback sees size 3 and builds the list in index order 0, 1,
                        // 2.
                        if (ready) {
                            ArrayList<Bitmap> bitmaps = new ArrayList<>();
                            for (int i = 0; i < coupons.size(); i++) {
                                bitmaps.add(bitmapMap.get(i));
                            }

                            // Exposure is recorded only once every icon has arrived, just before
                            // the route request.
                            CouponManager.getInstance().recordCouponHintExpose(user.gameId);

                            Bundle bundle = new Bundle();
                            bundle.putParcelableArrayList("key_bitmap", bitmaps);
                            // The coupons travel as JSON text in the bundle, next to the bitmaps
                            // stored as a parcelable list.
                            bundle.putString("key_couponList", new Gson().toJson(coupons, new TypeToken<List<CouponPopupResult.Coupon>>() {
                            }.getType()));
                            bundle.putString("key_title", popupModel.getTitle());
                            bundle.putString("key_tip", popupModel.getTip());
                            bundle.putString("key_h5_message", popupModel.getH5SMessage());
                            bundle.putString("key_h5", popupModel.getH5Schema());
                            bundle.putString("key_message", popupModel.getDescription());
                            KwaiRouter.getInstance()
                                    .get(KwaiRouterCatalog.VIEW_COUPON_TIP_LIST)
                                    .with(bundle)
                                    .request();
                        }
                    }

                    @Override
                    public void onFaild() {
                        // A failed icon is never put in the map, so the count cannot reach
                        // coupons.size() and the list popup is not shown for this result.
                        Flog.e(TAG, "error : load bitmap error");
                    }
                });
            }
        }
    }


    /**
     * 支付结束后 显示与优惠券有关的信息
     */
    public void showPaySuccessCouponPop(final String orderId) {
        // Waits 3000 ms, then queries the server with the parasitic app id and the order id.
        ThreadUtil.executeUIDelay(new Runnable() {
            @Override
            public void run() {
                KwaiHttp.ins().create(CouponPaySuccessPopup.class).couponPaySuccessPop(MultiGame.getInstance().getCurrentParasiticAppId(), orderId)
                        .subscribe(new KwaiHttp.KwaiHttpSubscriber<CouponPaySuccessPopupResult>() {
                            @Override
                            public void onResponse(CouponPaySuccessPopupResult result) {
                                // Shows the message only for code 1 with a non-empty title and
                                // content. Any other response is only logged.
                                if (result.getCode() == 1 && result.getPopupModel() != null
                                        && result.getPopupModel().getContent() != null
                                        && !TextUtils.isEmpty(result.getPopupModel().getContent())
                                        && result.getPopupModel().getTitle() != null
                                        && !TextUtils.isEmpty(result.getPopupModel().getTitle())
                                ) {
                                    //执行弹窗展示提示
                                    ThreadUtil.executeUI(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The activity is looked up at response time, so the
                                            // dialog lands on whatever activity is in front at
                                            // that moment.
                                            Activity activity = AppForegroundStatusTracker.getInstance().getCurrentForegroundActivity();
                                            if (activity != null && !activity.isFinishing()) {
                                                TipDialog.showSimpleTipWithoutIcon(activity, result.getPopupModel().getTitle(), result.getPopupModel().getContent(), "确定", null);
                                            }
                                        }
                                    });
                                }
                                Flog.w(TAG, " result : " + result);
                            }

                            @Override
                            public void onFailure(Exception e) {
                                e.printStackTrace();
                                Flog.e(TAG, " CouponPaySuccessPopup exception : " + e.getMessage());
                            }
                        });
            }
        }, 3000L);
    }


    /**
     * 释放优惠券
     */
    public void releaseCoupon(final String orderId) {
        // A null or empty order id is logged and skipped without a request.
        if (TextUtils.isEmpty(orderId)) {
            Flog.d(TAG, "releaseCoupon: " + orderId);
            return;
        }
        KwaiHttp.ins().create(CouponOrderCancel.class)
                .cancelCouponOrder(MultiGame.getInstance().getCurrentParasiticAppId(), orderId)
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<CouponCancelResult>() {
                    @Override
                    public void onResponse(CouponCancelResult result) {
                        // The outcome only goes to the log; callers get no result back.
                        if (result != null) {
                            Flog.d("CouponOrderCancel", result.getCode() + result.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Flog.d("CouponOrderCancel", "failure: " + e.getMessage());
                    }
                });

    }


    /**
     * Holds the parsed parts of an incoming URI. The constructor takes param, host, path and
     * schema in that order, which differs from the field order.
     */
    public static class Schema {
        private Map<String, String> param;
        private String path;
        private String host;
        private String schema;

        public Schema(Map<String, String> param, String host, String path, String schema) {
            this.param = param;
            this.path = path;
            this.schema = schema;
            this.host = host;
        }

        public Map<String, String> getParam() {
            return param;
        }

        public String getSchema() {
            return schema;
        }

        public String getPath() {
            return path;
        }

        public String getHost() {
            return host;
        }
    }


    public Schema parseScheme(Intent intent) {
        // Returns null for a missing intent or one without data, which checkStartCouponList treats
        // as not handled.
        if (intent == null || intent.getData() == null) {
            return null;
        }
        try {
            Uri uri = intent.getData();
            String schema = uri.getScheme();
            String host = uri.getHost();
            String path = uri.getPath();
            // getQueryParameterNames throws UnsupportedOperationException for an opaque URI such
            // as mailto:x, and the catch below turns that into a null result.
            Set<String> parameterNames = uri.getQueryParameterNames();
            Flog.e(TAG, "parameterNames . size :" + parameterNames.size());
            if (parameterNames == null || parameterNames.size() < 0) {
                return new Schema(null, host, path, schema);
            }
            Map<String, String> params = new HashMap<>();
            for (String parameterName : parameterNames) {
                // Empty names are skipped. getQueryParameter gives the decoded first value, so for
                // a=1&a=2 the map holds a=1.
                if (TextUtils.isEmpty(parameterName)) continue;
                String value = uri.getQueryParameter(parameterName);
                params.put(parameterName, value);
            }
            return new Schema(params, host, path, schema);
        } catch (Throwable t) {
            Flog.e(TAG, t.getMessage());
        }

        return null;
    }
}
