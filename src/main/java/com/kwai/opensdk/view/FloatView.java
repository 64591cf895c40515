/*
 * Draws a draggable floating button as a PopupWindow over an Activity, with one instance per
 * Activity kept in a static map that getInstance fills and the release methods empty. Every
 * instance reads and writes one static State that holds the docked position, the side, and the
 * coupon and red-dot flags. Static setters cache coupon data in that State and push it to each
 * live view. Five seconds after creation or after a touch ends, a main-looper Handler message
 * fades the icon into a small edge image, and the next touch restores it. A tap opens the
 * user-center web page. Releasing a drag over the hide target removes every view.
 */
package com.kwai.opensdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.PopupWindow;

import com.kwai.common.internal.config.CommonConfig;
import com.kwai.common.internal.config.CommonConfigManager;
import com.kwai.common.internal.config.ConfigTask;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.manager.ResourceManager;
import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.report.SDKReport;
import com.kwai.common.internal.web.KwaiWebViewActivity;
import com.kwai.common.internal.web.bridge.CheckCouponEnableBridge;
import com.kwai.common.pay.model.CouponPopupResult;
import com.kwai.common.pay.request.CouponPopup;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.user.User;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.SystemUtil;
import com.kwai.common.view.ViewManager;
import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.MultiGame;
import com.kwai.opensdk.allin.CommonConstant;
import com.kwai.opensdk.allin.client.floatview.FloatViewInitLocation;
import com.kwai.opensdk.allin.internal.log.Log;
import com.kwai.opensdk.common.Constant;
import com.kwai.opensdk.coupon.CouponManager;
import com.kwai.opensdk.kwaigame.client.certification.CertificationFrameViewContainer;
import com.kwai.opensdk.kwaigame.client.certification.antiaddiction.AntiAddictionFrameViewContainer;
import com.kwai.opensdk.kwaigame.internal.common.util.DensityUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class FloatView extends PopupWindow {
    /**
     * Null until the first FloatView is built, so the static setters only cache into it once some
     * view exists; shared by all Activities' views.
     */
    public static State sState;
    /**
     * One view per Activity, created in getInstance; an entry stays until release(activity) or
     * releaseAllFloatView removes it.
     */
    private static Map<Activity, FloatView> floatPopupMaps = new HashMap<>(2);
    /**
     * Read only by the State constructor, so it picks the starting corner for the shared State.
     */
    public static FloatViewInitLocation sLocation = FloatViewInitLocation.LEFT_TOP;

    /**
     * Set only after a move event arrives more than 100 ms after the down. It separates a drag
     * from a tap and is cleared on ACTION_UP and ACTION_CANCEL.
     */
    private boolean hasMove;
    /**
     * Set when the user center is opened while coupon text is showing; updateCouponState then
     * keeps the coupon text hidden until resetFloatState clears the flag.
     */
    public static boolean userCenterClick = false;

    /**
     * Message what 0 runs toSmallIcon with arg1/arg2 as coordinates. release nulls it and
     * checkHandler rebuilds it.
     */
    private Handler handler;
    private HideFloatView hideFloatView;
    /**
     * Fades from full opacity to 0.1; one instance is reused for every fade and cancelled on touch
     * down.
     */
    private Animation animation = new AlphaAnimation(1f, 0.1f);

    private Activity context;

    /**
     * Both are filled in by show() and used by update() to keep the window below the status bar.
     */
    private int statusBarHeight;
    private boolean activityIsFullScreen;
    /**
     * last* hold the raw down point, cur* the latest raw point, and show* the docked position.
     */
    private float lastX, lastY;
    private float curX, curY;
    private float showX, showY;
    private long downTime;
    /**
     * True when the gesture began on the faded small icon; such a touch only expands the icon and
     * never counts as a tap.
     */
    private boolean downTouchIsSmallIcon = false;
    private Message message;
    private boolean showLeft = true; // 默认显示左边
    private int screenWidth;
    private int screenHeight;
    /**
     * A release counts as a tap only when both the x and y travel since the down stay below this
     * distance.
     */
    private int touchSlop = new ViewConfiguration().getScaledTouchSlop();
    private final FloatLayout floatLayout;
    private FloatImageView floatImageView;

    /**
     * The context is cast to Activity, so any other Context fails here with ClassCastException.
     */
    public FloatView(final Context context) {
        this.context = (Activity) context;
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                toSmallIcon(msg.arg1, msg.arg2);
            }
        };

        hideFloatView = new HideFloatView(context);

        screenWidth = getScreenWidth(context);
        screenHeight = getScreenHeight(context);

        // The first view creates the shared state from sLocation, and every view takes its
        // position from it, so setLocation has effect only before the first view is built.
        if (sState == null) {
            sState = new State(this.context);
        }
        showX = sState.showX;
        showY = sState.showY;
        showLeft = sState.showLeft;
        checkHandler();
        // Queues the first fade 5 s after construction toward the shared position; the float
        // coordinates are truncated to int for the message args.
        message = handler.obtainMessage();
        message.what = 0;
        message.arg1 = (int) sState.showX;
        message.arg2 = (int) sState.showY;

        floatLayout = new FloatLayout(context);
        floatImageView = floatLayout.getFloatImageView();

        handler.sendMessageDelayed(message, 5 * 1000);
        // Background state 1 marks the left side, 2 the right side and 0 a pressed icon (see
        // ACTION_DOWN).
        setFloatImageStateBg(sState.showLeft ? 1 : 2);
        // Restores the red dot and coupon text from the shared State, so a view for a new Activity
        // matches the others.
        floatLayout.showRedDot(sState.needShowRedIcon);
        floatLayout.setCouponText(sState.couponDes);
        floatLayout.setShowCouponInfo(sState.needShowCouponInfo);

        setContentView(floatLayout);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        showSmallFloatView(false);
        // Not focusable and not outside-touchable, so key input and touches elsewhere go to the
        // Activity.
        setFocusable(false);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(false);
        // Consumes every touch by returning true. The one exception is while a certification or
        // anti-addiction view is present: it returns false and touches pass through.
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (CertificationFrameViewContainer.hasCerificationView() || AntiAddictionFrameViewContainer.hasAntiAddictionView()) {
                    return false;
                }
                // Raw screen coordinates, so positions stay valid whatever window the touch lands
                // in.
                curX = event.getRawX();
                curY = event.getRawY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                        screenWidth = getScreenWidth(context);
                        screenHeight = getScreenHeight(context);
                        // A content alpha other than 1 means the view is in the small state,
                        // because showSmallFloatView(true) sets it to 0.8.
                        downTouchIsSmallIcon = getContentView().getAlpha() != 1.0f;
                        // Stops a running fade so the icon is not left part-faded while touched.
                        if (animation.hasStarted()) {
                            animation.cancel();
                        }
                        downTime = System.currentTimeMillis();

                        setFloatImageStateBg(0);

                        // Drops the pending fade so it cannot fire during the gesture, then shows
                        // the full icon.
                        handler.removeMessages(0);
                        showSmallFloatView(false);

                        //展开和收起
                        if (downTouchIsSmallIcon) {
                            if (curY < getViewHeight() / 2) {
                                update((int) event.getRawX() - getViewWidth() / 2, 0);
                            } else if (curY > screenHeight - getViewHeight() / 2) {
                                update((int) event.getRawX() - getViewWidth() / 2, screenHeight - getViewHeight());
                            } else {
                                update((int) event.getRawX() - getViewWidth() / 2, (int) event.getRawY() - getViewHeight() / 2);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Docks to the nearer side. Example: screen 1080, view 120, release at x
                        // 700 (not below 540) gives the right side with showX 960. The y stays
                        // centred on the finger and update() clamps it.
                        if (hasMove) {
                            //若移动，缩到屏幕边缘
                            if (curX < screenWidth / 2) {
                                showLeft = true;
                                showX = 0;
                                showY = event.getRawY() - getViewHeight() / 2;
                            } else {
                                showLeft = false;
                                showX = screenWidth - getViewWidth();
                                showY = event.getRawY() - getViewHeight() / 2;
                            }

                            update((int) showX, (int) showY);
                            checkHandler();
                            // The hide target is detached first. If the finger lifts over it,
                            // every view is released and the State is marked hidden by the user.
                            // The early return skips saving the position and queuing a fade.
                            removeHideFloatView();
                            boolean inFloatViewLocation = hideFloatView.isInFloatViewLocation(event.getRawX(), event.getRawY());
                            if (inFloatViewLocation) {
                                releaseAllFloatView();
                                if (null != sState) {
                                    sState.hasHideByUser = true;
                                }
                                return true;
                            }
                        }
                        // Tap test. Example: slop 24 with travel 10 in x and 5 in y, no drag, and
                        // not started from the small icon opens the user center.
                        float xFinger = lastX - curX;
                        float yFinger = lastY - curY;
                        //没有移动，认为是点击
                        if (Math.abs(xFinger) < touchSlop && Math.abs(yFinger) < touchSlop && !hasMove && !downTouchIsSmallIcon) {
                            showUserCenter((Activity) context); // 点击后显示信息
                        }

                        downTouchIsSmallIcon = false;

                        // Saves the result to the shared State, where show() and views built later
                        // read their position.
                        if (null != sState) {
                            sState.showLeft = showLeft;
                            sState.showX = showX;
                            sState.showY = showY;
                            sState.hasToSmallIcon = floatImageView.getAlpha() != 1f;
                        }

                        // Rebuilds the handler if it is null, then queues a fresh fade 5 s after
                        // every release of the finger.
                        checkHandler();
                        handler.removeMessages(0);
                        message = handler.obtainMessage();
                        message.what = 0;
                        message.arg1 = (int) showX;
                        message.arg2 = (int) showY;
                        handler.sendMessageDelayed(message, 5 * 1000);
                        downTime = 0;
                        hasMove = false;
                        setFloatImageStateBg(showLeft ? 1 : 2);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Moves within 100 ms of the down are ignored. Because ACTION_UP and
                        // ACTION_CANCEL zero downTime, a later move with no new down counts at
                        // once.
                        if (System.currentTimeMillis() - downTime > 100) {
                            hasMove = true;
                            // Same edge pinning as the expand step on ACTION_DOWN: the view is
                            // centred on the finger but kept fully on screen vertically.
                            if (curY < getViewHeight() / 2) { // 移动到上面
                                update((int) event.getRawX() - getViewWidth() / 2, 0);
                            } else if (curY > screenHeight - getViewHeight() / 2) { // 移动到下面
                                update((int) event.getRawX() - getViewWidth() / 2, screenHeight - getViewHeight());
                            } else {
                                update((int) event.getRawX() - getViewWidth() / 2, (int) event.getRawY() - getViewHeight() / 2);
                            }

                            // Shows the hide target and passes the finger position to it; that is
                            // what isInFloatViewLocation later tests.
                            if (null != hideFloatView) {
                                showHideFloatView();
                                hideFloatView.floatViewLocation(event.getRawX(), event.getRawY());
                            }

                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        // Only clears the drag flags; the fade and side background are set again
                        // by a later ACTION_UP.
                        downTime = 0;
                        hasMove = false;
                        break;
                    default:
                        break;
                }

                return true;
            }
        });
    }


    /**
     * 实例化
     *
     * @param activity
     * @return
     */
    public static FloatView getInstance(Activity activity) {
        // Returns the same view for an Activity until it is released; otherwise builds and stores
        // a new one.
        if (!floatPopupMaps.containsKey(activity)) {
            FloatView popup = new FloatView(activity);
            floatPopupMaps.put(activity, popup);
            return popup;
        } else {
            return floatPopupMaps.get(activity);
        }
    }

    public void show() {
        // Does nothing when already showing or when the Activity is finishing.
        if (!isShowing() && null != context && !context.isFinishing()) {
            activityIsFullScreen = SystemUtil.isFullScreen(context);
            statusBarHeight = SystemUtil.getStatusBarHeight(context);

            // On the right side it passes the screen width as x instead of the stored x, pushing
            // the window to the right edge.
            float showX = sState.showX;
            if (!sState.showLeft) {
                showX = getScreenWidth(context);
            }

            /**
             * Show the floating window when the window of the activity is available.
             */
            try {
                View contentView = getContentView();
                // Attaches only when the content view has no parent.
                if (contentView != null && contentView.getParent() == null) {
                    showAtLocation(context.getWindow().getDecorView(), Gravity.NO_GRAVITY, (int) showX, (int) sState.showY);
                } else {
                    Log.e("FloatView", "has parent");
                }
            } catch (Throwable e) {
                Log.e("Error,", e.getMessage());
                try {
                    dismiss();
                } catch (Throwable e2) {
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        show();
                    }
                }, 200);
            }
        }
        // Reports on every call while coupons are enabled, even when the view was already showing.
        if (ConfigTask.isCouponEnable()) {
            reportFloatShow();
        }
    }

    /**
     * State 0 means nothing extra is shown, 1 means a red dot without coupon text, and 2 means
     * coupon text is shown whatever the red dot is.
     */
    public static void reportFloatShow() {

        if (null != sState) {
            Map eventArgs = new HashMap<>();
            eventArgs.put("traceId", "");
            int stateValue = 0;
            if (sState.needShowRedIcon) {
                stateValue = 1;
                if (sState.needShowCouponInfo) {
                    stateValue = 2;
                }
            } else {
                if (sState.needShowCouponInfo) {
                    stateValue = 2;
                }
            }
            eventArgs.put("state", stateValue);
            SDKReport.report("allin_sdk_floating_view_show", eventArgs);
        }
    }

    private void showHideFloatView() {
        // Attaches only once; a hide target that is already attached is left alone.
        if (hideFloatView.getParent() == null) {
            ViewManager.getInstance().attachActivity(context, hideFloatView);
        }
    }

    private void removeHideFloatView() {
        ViewManager.getInstance().detachedActivity(null, hideFloatView);
    }

    /**
     * The small form uses the image for the docked side and alpha 0.8; the full form uses the
     * person icon and alpha 1. Other code reads the alpha to tell the two apart.
     */
    private void showSmallFloatView(boolean showSmall) {

        if (showSmall) {
            String imgName = "kwai_sdk_persion_small";
            if (!sState.showLeft) {
                imgName = "kwai_sdk_persion_small_rotate";
            }
            int resId = ResourceManager.findDrawableByName(context, imgName);
            floatImageView.setImageResource(resId);

            getContentView().setAlpha(0.8f);
        } else {
            int resId = ResourceManager.findDrawableByName(context, "kwai_sdk_person_icon");
            floatImageView.setImageResource(resId);
            getContentView().setAlpha(1);
        }
    }

    private void setFloatImageStateBg(int state) {  // 更新悬浮窗状态
        floatLayout.setFloatState(state);
    }

    /**
     * Width and height are 0 until the content view has been laid out.
     */
    private int getViewHeight() {
        return getContentView().getHeight();
    }

    private int getViewWidth() {
        return getContentView().getWidth();
    }

    /**
     * Fades the image over 500 ms. At the end it switches to the small image and moves there: left
     * uses the queued x, right uses the screen width as x. It then saves the state, with
     * hasToSmallIcon now true.
     */
    private void toSmallIcon(final int x, final int y) {
        animation.setDuration(500);
        animation.setAnimationListener(new Animation.AnimationListener() {
                                           @Override
                                           public void onAnimationStart(Animation animation) {
                                           }

                                           @Override
                                           public void onAnimationEnd(Animation animation) {
                                               showSmallFloatView(true);
                                               if (showLeft) {
                                                   update(x, y);
                                               } else {
                                                   int screenWidth = getScreenWidth(getContentView().getContext());
                                                   update(screenWidth, y);
                                               }
                                               if (null != sState) {
                                                   sState.showLeft = showLeft;
                                                   sState.showX = showX;
                                                   sState.showY = showY;
                                                   sState.hasToSmallIcon = getContentView().getAlpha() != 1f;
                                               }
                                           }

                                           @Override
                                           public void onAnimationRepeat(Animation animation) {
                                           }
                                       }
        );
        floatImageView.startAnimation(animation);
    }

    @Override
    public void update(int x, int y) {
        update(x, activityIsFullScreen || (y > statusBarHeight) ? y : statusBarHeight, getViewWidth(), getViewHeight());
    }

    @Override
    public void update(int x, int y, int width, int height) {
        super.update(x, activityIsFullScreen || (y > statusBarHeight) ? y : statusBarHeight, width, height);
    }

    /**
     * From API 17 on, getRealMetrics returns the full display size including system decoration
     * areas; older devices use the system resources' display metrics.
     */
    public static int getScreenWidth(Context context) {
        int width = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getRealMetrics(dm);
            width = dm.widthPixels;
        } else {
            DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
            width = dm.widthPixels;
        }
        return width;
    }

    public static int getScreenHeight(Context context) {
        int height = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getRealMetrics(dm);
            height = dm.heightPixels;
        } else {
            DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
            height = dm.heightPixels;
        }
        return height;
    }


    /**
     * Cancels the pending fade, detaches the hide target, drops the handler and message, stops the
     * animation and dismisses. checkHandler can rebuild the handler later.
     */
    private void release() {
        if (handler != null) {
            handler.removeMessages(0);
        }
        if (hideFloatView != null) {
            removeHideFloatView();
        }
        hideFloatView = null;
        message = null;
        handler = null;
        if (animation != null) {
            animation.cancel();
            animation.reset();
        }
        try {
            dismiss();
        } catch (Throwable e) {
            Log.e("testDataAAA", e.getMessage());
        }
    }


    private void checkHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    toSmallIcon(msg.arg1, msg.arg2);
                }
            };
        }
    }

    /**
     * Releases and forgets one Activity's view; unknown Activities are ignored.
     */
    public static void release(Activity activity) {
        if (floatPopupMaps.containsKey(activity)) {
            floatPopupMaps.get(activity).release();
            floatPopupMaps.remove(activity);
        }
    }

    public static void releaseAllFloatView() {
        // Releases every view during the loop and clears the map only after it, so the key set is
        // not changed while being walked.
        Set<Activity> activities = floatPopupMaps.keySet();
        for (Activity activity : activities) {
            FloatView floatView = floatPopupMaps.get(activity);
            floatView.release();
        }
        floatPopupMaps.clear();
    }

    /**
     * 重置悬浮窗状态
     */
    public static void resetFloatState() {
        // Clears only the cached coupon and red-dot data and the click flag, and only when State
        // exists; live views keep showing what they have until the next setter call.
        if (null != sState) {
            sState.couponDes = "";
            sState.needShowCouponInfo = false;
            sState.needShowRedIcon = false;
            userCenterClick = false;
        }
    }

    public void showRedIconOrNot(boolean show) {
        if (null != floatLayout) {
            floatLayout.showRedDot(show);
        }
    }

    /**
     * Position and coupon flags shared by every view. The fields are package-private and written
     * directly by FloatView.
     */
    public static class State {
        float showX;
        float showY;
        boolean showLeft;
        boolean hasToSmallIcon;
        boolean hasHideByUser = false;
        boolean needShowRedIcon = false;
        String couponDes = "";
        boolean needShowCouponInfo = false;

        public State(Activity context) {

            // Right and bottom corners sit 50 dp in from the edge. Top corners start below the
            // status bar unless full screen; bottom corners ignore it.
            switch (sLocation) {
                case LEFT_TOP:
                    showX = 0;
                    showY = SystemUtil.isFullScreen(context) ? 0 : SystemUtil.getStatusBarHeight(context);
                    break;
                case RIGHT_TOP:
                    showX = getScreenWidth(context) - DensityUtil.dip2px(context, 50);
                    showY = SystemUtil.isFullScreen(context) ? 0 : SystemUtil.getStatusBarHeight(context);
                    break;
                case LEFT_BOTTOM:
                    showX = 0;
                    showY = getScreenHeight(context) - DensityUtil.dip2px(context, 50);
                    break;
                case RIGHT_BOTTOM:
                    showX = getScreenWidth(context) - DensityUtil.dip2px(context, 50);
                    showY = getScreenHeight(context) - DensityUtil.dip2px(context, 50);
                    break;
            }

            // Set to true for every starting corner, including the right-hand ones.
            showLeft = true;
            hasToSmallIcon = false;
            hasHideByUser = false;

        }

        public boolean isHasHideByUser() {
            return hasHideByUser;
        }
    }

    private static void showUserCenter(Activity activity) {
        // Without a game token a tap does nothing.
        if (KwaiAPIFactory.getGameToken() == null) {
            return;
        }

        // Starts an async coupon refresh before opening the page.
        updateCouponState();

        Intent intent = new Intent(activity, KwaiWebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("extra_need_show_title", true);
        bundle.putString("extra_title", ResourceManager.getString(activity, "kwai_opensdk_user_center"));
        // The page URL is a game redirect that wraps the user-center URL, built from the app id
        // and the token's game id and token.
        bundle.putString("extra_url", Constant.getGameRedirectUrl(CommonConfigManager.getAppId(),
                KwaiAPIFactory.getGameToken().getGameId(), KwaiAPIFactory.getGameToken().getGameToken(),
                Constant.getUserCenterUrl(CommonConfig.getInstance().getHasChange())));
        bundle.putInt("extra_request_code", 1003);
        intent.putExtras(bundle);
        activity.startActivity(intent);

        // 悬浮窗钮 点击事件（点击进入个人中心）
        Map<String, String> eventArgs = new HashMap<>();
        eventArgs.put("traceId", "");
        SDKReport.report("allin_sdk_floating_view_click", eventArgs);

        // 展示个人中心
        Map<String, String> userCenterShowEventArgs = new HashMap<>();
        userCenterShowEventArgs.put("traceId", "");
        SDKReport.report("allin_sdk_user_center_show", userCenterShowEventArgs);

        // The coupon click event and the userCenterClick flag fire only when coupon text was
        // showing at tap time.
        if (null != sState) {
            if (sState.needShowCouponInfo) {
                Map<String, String> couponClickEventMap = new HashMap<>();
                couponClickEventMap.put("traceId", "");
                SDKReport.report("allin_sdk_coupon_icon_click", couponClickEventMap);
            }

            if (sState.needShowCouponInfo) {
                userCenterClick = true;
            }
        }

        // Hides coupon text in the State and in all views after every successful tap.
        setShowCouponInfo(false);
    }

    public static void setLocation(FloatViewInitLocation location) {
        // Takes effect only if called before the first view creates the State.
        sLocation = location;
    }

    /**
     * 设置悬浮窗内容
     *
     * @param couponDes
     */
    private void setCouponInfo(String couponDes) {
        if (null != floatLayout) {
            this.floatLayout.setCouponText(couponDes);
        }
    }

    private void setShowCouponState(boolean show) {
        if (null != floatLayout) {
            this.floatLayout.setShowCouponInfo(show);
        }
    }

    public static void setCouponText(String couponDes) {
        // 数据缓存
        if (null != sState) {
            sState.couponDes = couponDes;
        }
        if (null != floatPopupMaps) {
            Set<Activity> activities = floatPopupMaps.keySet();
            for (Activity activity : activities) {
                FloatView floatView = floatPopupMaps.get(activity);
                floatView.setCouponInfo(couponDes);
            }
        }
    }

    public static void setShowCouponInfo(boolean show) {
        // Views are updated only when the State exists. With no State, nothing is cached and no
        // view is changed.
        if (null != sState) {
            sState.needShowCouponInfo = show;
            if (null != floatPopupMaps) {
                Set<Activity> activities = floatPopupMaps.keySet();
                for (Activity activity : activities) {
                    FloatView floatView = floatPopupMaps.get(activity);
                    floatView.setShowCouponState(show);
                }
            }
        }
        if (show) {
            Map eventArgs = new HashMap<>();
            eventArgs.put("traceId", "");
            eventArgs.put("state", 1);
            if (null != sState) {
                TextUtils.isEmpty(sState.couponDes);
            }
        }
    }

    public static void updateCouponState() {
        // Returns early unless coupons are enabled and the user's bind channel contains "ks".
        if (!ConfigTask.isCouponEnable()) {
            Flog.d("FloatView", "updateCouponState: " + ConfigTask.isCouponEnable());
            return;
        }
        final User userInfo = KwaiUserDispatcher.getInstance().getUserInfo();
        if (userInfo == null || !userInfo.getBind_channel().contains("ks")) {
            return;
        }
        String gameId = DataUtil.getAppId();
        // In a parasitic game the coupon request uses the current parasitic app id instead of the
        // host app id.
        if (MultiGame.getInstance().isInParasiticGame()) {
            gameId = MultiGame.getInstance().getCurrentParasiticAppId();
        }

        KwaiHttp.ins().create(CouponPopup.class).couponPop(gameId, false)
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<CouponPopupResult>() {
                    @Override
                    public void onResponse(CouponPopupResult result) {
                        int res = result.getResult();
                        // Only result 1 changes anything. A non-empty floating text turns the red
                        // dot on and becomes the coupon text; the count goes to the bridge.
                        if (res == 1) {
                            setFloatViewRedIconStatus(!TextUtils.isEmpty(result.getFloating()));
                            CheckCouponEnableBridge.couponCount = result.getCount();
                            setCouponText(TextUtils.isEmpty(result.getFloating()) ? "" : result.getFloating());
                            // The coupon text shows only when the user center has not been opened,
                            // the text is non-empty, and the user's coupon expose state is false.
                            // Example: text "5 off", no click, not exposed gives true.
                            setShowCouponInfo(userCenterClick
                                    || TextUtils.isEmpty(result.getFloating())
                                    || CouponManager.getInstance()
                                    .getUserCouponExposeState(userInfo.gameId) ? false : true); // 改变「悬浮窗 - 优惠券文案显示结构」
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // Failures are only printed; the shared State and views keep their values.
                        e.printStackTrace();
                    }
                });
    }

    public static void setFloatViewRedIconStatus(boolean needShowRedIcon) {
        // Cached in the State when one exists and pushed to each live view.
        if (null != sState) {
            sState.needShowRedIcon = needShowRedIcon;
        }
        if (null != floatPopupMaps) {
            Set<Activity> activities = floatPopupMaps.keySet();
            for (Activity activity : activities) {
                FloatView floatView = floatPopupMaps.get(activity);
                floatView.showRedIconOrNot(needShowRedIcon);
            }
        }
    }

    /**
     * 个人中心主页地址
     *
     * @return
     */
    public static String getUserCenterUrl(int hasChange) {
        // Joins the login host, the user-center path and the hasChange value as a query parameter.
        return CommonConstant.getLoginHost() + "/web/app/user/center?hasChange=" + hasChange;
    }

}
