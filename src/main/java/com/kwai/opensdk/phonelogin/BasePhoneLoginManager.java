/*
 * Drives the phone-number login UI on top of a host activity. init and gotoLogin store the
 * activity, the request code and the listener. showAuthWebView parses a server response and then
 * opens an H5 authorization page with session cookies, lets the user pick among several accounts,
 * or logs an error. Picking an account fetches a token on a background thread through
 * GameTokenManager and then opens the same H5 page. All view work is posted through one
 * main-thread handler, and the listener hears onShowThirdView and onHideThirdView as these views
 * appear and go away.
 */
package com.kwai.opensdk.phonelogin;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.kwai.common.internal.config.CommonConfigManager;
import com.kwai.common.internal.view.FrameView;
import com.kwai.common.internal.view.FrameViewContainer;
import com.kwai.common.login.KwaiH5LoginView;
import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.allin.internal.log.Log;
import com.kwai.opensdk.common.Constant;
import com.kwai.opensdk.kwaigame.internal.common.view.LoadingView;
import com.kwai.opensdk.manager.GameTokenManager;
import com.kwai.opensdk.view.MultiUserSelectView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 免密登录管理类
 */

public class BasePhoneLoginManager {

    private static final String TAG = "BasePhoneLoginManager";
    /**
     * runOnMainThread returns early when this is null, so every helper that posts stops doing
     * anything once release has cleared it.
     */
    private Handler mMainThreadHandler = new Handler(Looper.getMainLooper());
    private LoadingView mLoadingView;
    private PhoneLoginListener mLoginListener;
    protected Activity mActivity;
    /**
     * Compared in onActivityResult to decide whether a result belongs to this login flow.
     */
    protected int mRequestCode;

    public BasePhoneLoginManager() {
    }

    public void init(Activity activity) {
        mActivity = activity;
    }

    protected boolean showLoadView = true;

    public boolean isShowLoadView() {
        return showLoadView;
    }

    public void setShowLoadView(boolean showLoadView) {
        this.showLoadView = showLoadView;
    }

    /**
     * Drops the activity, handler and listener; the dismiss posted first still removes the loading
     * view. After this, new work and listener callbacks no longer happen.
     */
    public void release() {
        dismissLoadingView();
        mActivity = null;

        if (mMainThreadHandler != null) {
            mMainThreadHandler.removeCallbacks(null);
        }
        mMainThreadHandler = null;
        mLoginListener = null;
    }

    /**
     * 进入登录流程
     *
     * @param requestCode
     * @param loginListener
     */
    public void gotoLogin(int requestCode, PhoneLoginListener loginListener) {
        // Only stores the listener and request code; no UI is shown here.
        mLoginListener = loginListener;
        mRequestCode = requestCode;
    }

    /**
     * 登录
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes are ignored. A matching one closes the loading view and
        // tells the listener the third-party view is hidden.
        if (requestCode == mRequestCode) {
            dismissLoadingView();
            if (mLoginListener != null) {
                mLoginListener.onHideThirdView();
            }
        }
    }

    /**
     * Always posts, even from the main thread, so the runnable runs after the current message
     * rather than immediately.
     */
    protected void runOnMainThread(Runnable runnable) {
        if (mMainThreadHandler == null) {
            return;
        }
        mMainThreadHandler.post(runnable);
    }

    protected void showLoadingView() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Assigned inside the posted runnable, so a dismiss posted afterwards on the same
                // handler sees it, while a dismiss posted before it finds null and leaves the view
                // up.
                mLoadingView = LoadingView.show(mActivity, false);
            }
        });
    }

    protected void dismissLoadingView() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (mLoadingView != null) {
                    mLoadingView.removeSelf();
                    mLoadingView = null;
                }
            }
        });
    }

    /**
     * Shows nothing on screen; it only logs the code and message at error level from the main
     * thread.
     */
    protected void showErrorTip(final int errcode, final String errmsg) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, " showErrorTip " + errcode + "  " + errmsg);
            }
        });
    }

    public void showAuthWebView(final int requestCode, final String responseType, final String response) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // response must be a JSON object string; a parse failure goes to the catch,
                    // which dismisses loading and logs code 0 with the exception message.
                    JSONObject rspJson = new JSONObject(response);
                    // optInt gives 0 for a missing or non-numeric result, so such responses take
                    // the error branch.
                    if (rspJson.optInt("result") == 1) { //正常情况回到owner身份
                        // The loading view is dismissed inside showH5AuthView rather than here.
                        showH5AuthView(requestCode, responseType, rspJson);
                    } else if (rspJson.optInt("result") == 100110031) { //需要选择身份：多用户逻辑
                        dismissLoadingView();
                        showMultiUserSelectView(requestCode, responseType, rspJson);
                    } else { //其他情况，详细展开
                        dismissLoadingView();
                        showErrorTip(rspJson.optInt("result"), rspJson.optString("error_msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissLoadingView();
                    showErrorTip(0, "" + e.getMessage());
                }
            }
        });
    }

    protected void showMultiUserSelectView(final int requestCode, final String responseType, JSONObject rspJson) {
        if (mLoginListener != null) {
            mLoginListener.onShowThirdView();
        }
        // Entries follow the order of userInfos. A missing userInfos array makes getJSONArray
        // throw and ends in the catch below, which logs code 0.
        List<MultiUserSelectView.MultiUserInfo> userInfoList = new ArrayList<>();
        try {
            // Kept final because the selection callback later uses them to request a token for the
            // chosen user.
            final String countryCode = rspJson.optString("countryCode");
            final String multiUserToken = rspJson.optString("multiUserToken");
            final String phone = rspJson.optString("phone");
            JSONArray infos = rspJson.getJSONArray("userInfos");
            for (int i = 0; i < infos.length(); i++) {
                JSONObject info = infos.getJSONObject(i);
                if (info != null) {
                    userInfoList.add(new MultiUserSelectView.MultiUserInfo(info.optString("name"),
                            info.optString("headUrl"),
                            info.optString("userId")));
                }
            }

            MultiUserSelectView userSelectView =
                    new MultiUserSelectView(mActivity, new MultiUserSelectView.UserSelectListener() {
                        @Override
                        public void onSelected(final MultiUserSelectView.MultiUserInfo userInfo) {
                            if (userInfo != null) {
                                showLoadingView();
                                // GameTokenManager returns the response directly, so the call runs
                                // on AsyncTask's executor rather than on the main thread.
                                AsyncTask.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        final String response = GameTokenManager.getTokenByTargetId(mActivity, countryCode, phone, multiUserToken, userInfo.userId);
                                        // Posted before any follow-up view, so the handler's
                                        // first-in, first-out order removes loading before the
                                        // next view appears.
                                        dismissLoadingView();
                                        // A null or empty response is logged with code -10002 and
                                        // an empty message, and the listener is told the third
                                        // view is hidden.
                                        if (TextUtils.isEmpty(response)) {
                                            showErrorTip(-10002, "");
                                            runOnMainThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (mLoginListener != null) {
                                                        mLoginListener.onHideThirdView();
                                                    }
                                                }
                                            });
                                        } else {
                                            try {
                                                // Parsing happens on the background thread; only
                                                // creating the view is posted to the main thread.
                                                final JSONObject tokenObject = new JSONObject(response);
                                                runOnMainThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        showH5AuthView(requestCode, responseType, tokenObject);
                                                    }
                                                });
                                            } catch (Exception e) {
                                                Log.e(TAG, "" + e.getMessage());
                                                showErrorTip(0, "" + e.getMessage());
                                                runOnMainThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (mLoginListener != null) {
                                                            mLoginListener.onHideThirdView();
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    }
                                });
                            } else if (mLoginListener != null) {
                                // A null selection hides the third view without a token request;
                                // the listener is checked again inside the runnable because it may
                                // have been cleared by the time the runnable runs.
                                runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mLoginListener != null) {
                                            mLoginListener.onHideThirdView();
                                        }
                                    }
                                });
                            }
                        }
                    }, userInfoList);

            // Reuses the current frame container if there is one, otherwise creates one on
            // mActivity, and stacks the selection view on it.
            FrameViewContainer container = FrameViewContainer.getCurrent();
            if (container == null) {
                container = FrameViewContainer.newInstance(mActivity);
            }
            container.addFrame(userSelectView);
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
            showErrorTip(0, "" + e.getMessage());
        }
    }

    protected void showH5AuthView(int requestCode, String responseType, JSONObject tokenObject) {
        // Always reached on the main thread, either from showAuthWebView's runnable or from the
        // post after a user is selected, so the view is built there.
        if (mLoginListener != null) {
            mLoginListener.onShowThirdView();
        }
        dismissLoadingView();
        Bundle bundle = new Bundle();
        bundle.putString("extra_url",
                Constant.getWebLoginUrl(CommonConfigManager.getAppId(),
                        "code", "1234", responseType, KwaiAPIFactory.getContext()));
        bundle.putInt("extra_request_code", requestCode);
        // The cookie string from getCookie travels in the bundle with the URL, the request code
        // and the authorization flag for the H5 view to read.
        bundle.putString("extra_cookie", getCookie(tokenObject));
        bundle.putBoolean("extra_is_authorization_h5_page", true);
        FrameView kwaiH5LoginView = new KwaiH5LoginView(mActivity, bundle);
        kwaiH5LoginView.setRequest(requestCode);


        FrameViewContainer current = FrameViewContainer.getCurrent();
        if (current == null) {
            current = FrameViewContainer.newInstance(mActivity);
        }
        current.addFrame(kwaiH5LoginView);
    }

    private String getCookie(JSONObject rspJson) {
        // Builds a cookie string from three key=value pairs, the oauth_st key, userId and did,
        // joined by semicolons with none at the end. optString gives an empty value for a missing
        // key, so all three pairs always appear; values abc, 42 and d1 give the oauth_st key
        // =abc;userId=42;did=d1.
        String oauthSt = rspJson.optString("kuaishou.oauth_st");
        String userId = rspJson.optString("userId");

        StringBuilder cookieBuilder = new StringBuilder();
        cookieBuilder.append("kuaishou.oauth_st").append("=");
        cookieBuilder.append(oauthSt);

        cookieBuilder.append(";");
        cookieBuilder.append("userId").append("=");
        cookieBuilder.append(userId);

        cookieBuilder.append(";");
        cookieBuilder.append("did").append("=");
        cookieBuilder.append(CommonConfigManager.getDeviceId(mActivity));
        return cookieBuilder.toString();
    }
}
