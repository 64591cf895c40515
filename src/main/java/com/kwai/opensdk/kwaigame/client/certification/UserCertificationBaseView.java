/*
 * Runs the real-name certification screen: it reads its settings from a Bundle, fills in default
 * texts and logs a show event. doUserCertification logs a submit click, calls
 * CertificationManager.verifyCertificate on a background thread, then handles the JSON reply on
 * the UI thread. A reply whose "result" is 1 notifies every registered CertificationCallback and
 * the router, marks the user as certified, finishes the view and re-queries certification in the
 * background. Any other reply goes to the caller's listener or a toast. Every statistics event
 * carries mType and isCustomUI, and finish reports the outcome through hasCertification.
 */
package com.kwai.opensdk.kwaigame.client.certification;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.kwai.common.GlobalData;
import com.kwai.common.internal.config.CommonConfigManager;
import com.kwai.common.internal.config.ConfigTask;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.manager.ResourceManager;
import com.kwai.common.internal.manager.ToastManager;
import com.kwai.common.internal.report.Statics;
import com.kwai.common.internal.router.KwaiRouter;
import com.kwai.common.internal.router.KwaiRouterCatalog;
import com.kwai.common.internal.view.FrameView;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.allin.client.certificaiton.CertificationCallback;
import com.kwai.opensdk.allin.internal.log.Log;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCertificationBaseView extends FrameView {
    protected static final String TAG = "UserCertificationView";
    protected static final int INPUT_VALID = 0;
    protected static final int ERROR_INPUT_ID = 1;
    protected static final int ERROR_INPUT_ID_OR_NAME = 3;
    protected static final int ERROR_INPUT_NAME = 4;
    /**
     * Bundle keys read by processIntent; a missing key gives null for strings, 0 for ints and
     * false for booleans.
     */
    public static final String EXTRA_IS_FORCE_CERT = "extra_force_cert";
    public static final String EXTRA_GAME_TOKEN = "extra_game_token";
    public static final String EXTRA_GAME_ID = "extra_game_id";
    public static final String EXTRA_GAME_APP_ID = "extra_appid";
    public static final String EXTRA_GAME_TIME_LEFT = "extra_game_time_left";
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_SUB_TITLE = "extra_sub_title";
    public static final String EXTRA_SUB_MESSAGE = "extra_message";
    public static final String EXTRA_IS_FROM_ANTI_ADDICTION = "extra_is_from_anti_addiction";
    public static final String SHOW_TYPE = "type";
    private static final String SP_NAME = "all_config_channel";
    /**
     * Never assigned in this class; getView returns it as is, so it stays null until a subclass
     * sets it.
     */
    protected View mView;
    protected String appId;
    protected String gameId;
    protected String gameToken;
    protected int mType;
    protected boolean isFromNewIntent;
    protected Bundle mParams;
    protected boolean mForceCert = false;
    protected int mGameTimeLeft; // 距离用户的最大在线时间
    protected String mMessage;// 用户认证提示
    protected String mTitleStr;
    protected String mSubTitleStr;
    protected boolean mIsFromAntiAddiction;//是否是从防沉迷过来的
    /**
     * Sent as "customUI" in every statistics event here; this class never changes it.
     */
    protected boolean isCustomUI = false;

    /**
     * The Bundle is kept so that attachActivity can parse it later; the constructor itself reads
     * nothing from it.
     */
    public UserCertificationBaseView(Activity activity, Bundle params) {
        super(activity, params);
        mParams = params;
    }

    @Override
    public void attachActivity(Activity activity) {
        // The super call comes first, then the Bundle is parsed, so mType and mIsFromAntiAddiction
        // are set before the show event below is built.
        super.attachActivity(activity);
        processIntent(mParams);
        HashMap<String, String> params = new HashMap<>();
        params.put("enable_cert_activity", CommonConfigManager.isEnableCertActivity() ? "1" : "0");
        // Adds refer=recharge only when the login is a tourist login and the visitor account
        // config is on.
        if (KwaiAPIFactory.isTouristLogin() && ConfigTask.isCreateAccountForVisitor()) {
            params.put("refer", "recharge");
        }
        params.put("customUI", String.valueOf(isCustomUI));
        params.put("type", mType + "");
        // Skipped for anti-addiction entries because processIntent has already logged that show
        // event with refer=timelimit and the time left.
        if (!mIsFromAntiAddiction) {
            //防沉迷界面，不上报此事件
            Statics.logLoginShowOrClick("allin_sdk_realname_show", params);
        }
    }

    @Override
    public void onNewIntent(Bundle newIntent) {
        isFromNewIntent = true;
        processIntent(newIntent);
    }

    @Override
    public void processIntent(Bundle params) {
        // Runs on first attach and on every new intent, so nothing here may assume a fresh object.
        super.processIntent(params);
        gameId = params.getString(EXTRA_GAME_ID);
        appId = params.getString(EXTRA_GAME_APP_ID);
        gameToken = params.getString(EXTRA_GAME_TOKEN);
        mGameTimeLeft = params.getInt(EXTRA_GAME_TIME_LEFT, 0);
        mForceCert = params.getBoolean(EXTRA_IS_FORCE_CERT);
        mType = params.getInt(SHOW_TYPE, 0);
        mMessage = params.getString(EXTRA_SUB_MESSAGE);
        mTitleStr = params.getString(EXTRA_TITLE);
        mSubTitleStr = params.getString(EXTRA_SUB_TITLE);
        mIsFromAntiAddiction = params.getBoolean(UserCertificationBaseView.EXTRA_IS_FROM_ANTI_ADDICTION, false);

        // Anti-addiction entries log their show event here rather than in attachActivity, adding
        // the remaining game time.
        if (mIsFromAntiAddiction) {
            HashMap<String, String> logParams = new HashMap<>();
            logParams.put("time", mGameTimeLeft + "");
            logParams.put("refer", "timelimit");
            logParams.put("customUI", String.valueOf(isCustomUI));
            Statics.logLoginShowOrClick("allin_sdk_realname_show", logParams);
        }

        // A null or empty title, subtitle or message falls back to a resource string, so later
        // code can treat these three as set.
        if (TextUtils.isEmpty(mTitleStr)) {
            mTitleStr = ResourceManager.getString(GlobalData.getContext(), "kwai_tip_certification_title");
        }
        if (TextUtils.isEmpty(mSubTitleStr)) {
            mSubTitleStr = ResourceManager.getString(GlobalData.getContext(), "kwai_tip_certification_sub_title");
        }
        if (TextUtils.isEmpty(mMessage)) {
            mMessage = ResourceManager.getString(GlobalData.getContext(), "kwai_tip_certification_msg");
        }
    }


    /**
     * Logged as "1" or "0" with each submit click; the gift view sets it to true.
     */
    protected boolean reward = false;


    /**
     * Returns at once; the verification result reaches the listener later through
     * onCertificationResult.
     */
    protected void doUserCertification(final String userName, final String idCard, final KwaiCertificationListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("reward", reward ? "1" : "0");
        params.put("type", mType + "");
        params.put("customUI", String.valueOf(isCustomUI));
        Statics.logLoginShowOrClick("allin_sdk_realname_submit_click", params);

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // verifyCertificate blocks, so it runs off the UI thread; a null or empty reply is
                // handled as a failure in onCertificationResult.
                String result = CertificationManager.verifyCertificate(getActivity(), appId, gameId, gameToken, userName, idCard);
                onCertificationResult(userName, idCard, result, listener);
            }
        });
    }

    protected void onCertificationResult(final String userName, final String idCard, final String result, final KwaiCertificationListener listener) {
        // The whole reply is handled on the UI thread because it may show toasts, call the
        // listener and finish the view.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // No reply: the listener gets code -1000 with the bind-fail message, and the event
                // logs result "101".
                if (TextUtils.isEmpty(result)) {
                    String errorMsg = getErrorMsgByCode(-1000, "");
                    if (listener != null) {
                        listener.onResult(-1000, errorMsg);
                    }

                    HashMap<String, String> params = new HashMap<>();
                    params.put("result", "101");
                    params.put("errorMsg", getErrorMsgByCode(-1000, ""));
                    params.put("type", mType + "");
                    params.put("customUI", String.valueOf(isCustomUI));
                    Statics.logLoginShowOrClick("allin_sdk_realname_submit_result", params);
                } else {
                    int resultCode;
                    String errorMsg;
                    JSONObject jsonObj;
                    try {
                        jsonObj = new JSONObject(result);
                        // Success path, in order: log the result, notify callbacks and router, set
                        // hasCertification before finish so that finish logs "1", then refresh the
                        // certification status in the background. The return skips all failure
                        // handling.
                        if (1 == jsonObj.optInt("result")) {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("result", jsonObj.optInt("result") + "");
                            params.put("type", mType + "");

                            params.put("customUI", String.valueOf(isCustomUI));
                            Statics.logLoginShowOrClick("allin_sdk_realname_submit_result", params);
                            userCertificationSuccess();
                            hasCertification = true;
                            finish();
                            AsyncTask.execute(new Runnable() {
                                @Override
                                public void run() {
                                    CertificationManager.queryUserCertification(CertificationGlobalData.getContext(), appId, gameId, gameToken);
                                }
                            });
                            return;
                        }
                    } catch (Exception e) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("result", "101");
                        params.put("errorMsg", getErrorMsgByCode(-1000, ""));
                        params.put("type", mType + "");
                        params.put("customUI", String.valueOf(isCustomUI));
                        Statics.logLoginShowOrClick("allin_sdk_realname_submit_result", params);

                        String failMsg = getErrorMsgByCode(-1000, "");
                        if (listener != null) {
                            listener.onResult(0, failMsg);
                        }

                        return;
                    }
                    // Reached only when the JSON parsed but "result" is not 1.
                    try {
                        try {
                            // A missing or non-numeric "result" becomes -1000, which is logged as
                            // "101". For example {"result":2,"error_msg":"x"} gives code 2, logged
                            // as "2" with errorMsg "x".
                            resultCode = jsonObj.optInt("result", -1000);
                            errorMsg = jsonObj.optString("error_msg");
                        } catch (Exception e) {
                            resultCode = -1000;
                            errorMsg = "";
                            Log.e(TAG, " json parse error");
                        }
                        HashMap<String, String> params = new HashMap<>();

                        if (resultCode == -1000) {
                            params.put("result", "101");
                        } else {
                            params.put("result", resultCode + "");
                        }
                        // An ID whose length is neither 15 nor 18 overrides the logged result with
                        // "102". A null idCard throws here and lands in the outer catch, which
                        // reports code 0.
                        if (idCard.length() != 15 && idCard.length() != 18) {
                            params.put("result", "102");
                            // CustomUICertificationView reports through the listener; every other
                            // view shows a toast and does not call the listener.
                            if (UserCertificationBaseView.this instanceof CustomUICertificationView) {
                                if (listener != null) {
                                    listener.onResult(resultCode, ResourceManager.getString(getActivity(), "kwai_error_verify_failed"));
                                }
                            } else {
                                ToastManager.showToast(getActivity(), ResourceManager.getString(getActivity(), "kwai_error_input_id"));
                            }
                        } else {
                            if (listener != null) {
                                // The listener gets the server code but a generic verify-failed
                                // text; the server's error_msg only goes into the statistics
                                // event.
                                listener.onResult(resultCode, ResourceManager.getString(getActivity(), "kwai_error_verify_failed"));
                            }
                        }

                        params.put("errorMsg", errorMsg);
                        params.put("type", mType + "");
                        params.put("customUI", String.valueOf(isCustomUI));
                        Statics.logLoginShowOrClick("allin_sdk_realname_submit_result", params);
                    } catch (Exception e) {
                        // Any other failure during this handling is reported the same way as
                        // invalid JSON: result "101" and listener code 0.
                        HashMap<String, String> params = new HashMap<>();
                        params.put("result", "101");
                        params.put("errorMsg", getErrorMsgByCode(-1000, ""));
                        params.put("type", mType + "");
                        params.put("customUI", String.valueOf(isCustomUI));
                        Statics.logLoginShowOrClick("allin_sdk_realname_submit_result", params);

                        String failMsg = getErrorMsgByCode(-1000, "");
                        if (listener != null) {
                            listener.onResult(0, failMsg);
                        }
                    }


                }


            }
        });
    }

    /**
     * Only -1000 is mapped to the bind-fail resource string; every other code returns the given
     * message unchanged, even if it is null.
     */
    protected String getErrorMsgByCode(int code, String message) {
        if (code == -1000) {
            return ResourceManager.getString(getActivity(), "kwai_certification_bind_fail");
        }
        return message;
    }


    /**
     * Reports the cancel two ways: each callback gets -101, and the router gets code "-1". The
     * view is not finished here.
     */
    protected void cancelUserCertification() {
        List<CertificationCallback> callbacks = CertificationGlobalData.getCertificationCallbackList();
        if (callbacks != null) {
            for (CertificationCallback sdkCertificationCallback : callbacks) {
                sdkCertificationCallback.onCertificationFailure(-101, " cancel by user");
            }
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", "-1");
            jsonObject.put("message", "cancel by user");
            KwaiRouter.getInstance().get(KwaiRouterCatalog.getUserCertificationRouter()).callback(jsonObject.toString());
        } catch (JSONException e) {
            Flog.e(TAG, android.util.Log.getStackTraceString(e));
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("type", mType + "");
        params.put("customUI", String.valueOf(isCustomUI));
        Statics.logLoginShowOrClick("allin_sdk_realname_cancel", params);
    }

    /**
     * Only the registered callbacks are told; unlike success and cancel, the router gets nothing.
     * A code of -1000 swaps the message for the bind-fail text.
     */
    protected void userCertificationFail(int code, String message) {
        List<CertificationCallback> callbacks = CertificationGlobalData.getCertificationCallbackList();
        if (callbacks != null) {
            for (CertificationCallback sdkCertificationCallback : callbacks) {
                sdkCertificationCallback.onCertificationFailure(code, getErrorMsgByCode(code, message));
            }
        }
    }

    /**
     * Callbacks run before the router, and the user info is set to certified only if building the
     * JSON does not throw.
     */
    protected void userCertificationSuccess() {
        List<CertificationCallback> callbacks = CertificationGlobalData.getCertificationCallbackList();
        if (callbacks != null) {
            for (CertificationCallback sdkCertificationCallback : callbacks) {
                sdkCertificationCallback.onCertificationSuccess();
            }
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", "1");
            jsonObject.put("message", "success");
            KwaiRouter.getInstance().get(KwaiRouterCatalog.getUserCertificationRouter()).callback(jsonObject.toString());
            KwaiUserDispatcher.getInstance().getUserInfo().setCertificated(true);
        } catch (JSONException e) {
            Flog.e(TAG, android.util.Log.getStackTraceString(e));
        }
    }

    /**
     * Set to true only on the success path, just before finish; finish reads it to choose "1" or
     * "2".
     */
    protected boolean hasCertification;


    @Override
    public void finish() {
        // The "allin_sdk_realname" event is logged after the parent's finish, once per call, with
        // "1" for certified and "2" for any other exit.
        super.finish();

        HashMap<String, String> params = new HashMap<>();
        params.put("result", hasCertification ? "1" : "2");
        params.put("type", mType + "");
        params.put("customUI", String.valueOf(isCustomUI));
        Statics.logLoginShowOrClick("allin_sdk_realname", params);
    }


    @Override
    public View getView() {
        return mView;
    }

    /**
     * errorCode is -1000 when there is no reply, 0 when the reply cannot be parsed, and otherwise
     * the server's "result".
     */
    interface KwaiCertificationListener {
        void onResult(int errorCode, String error);
    }
}
