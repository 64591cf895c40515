/*
 * Drives SMS-code phone login over two backends: one through BlackTagLoginModel's subscribed HTTP
 * requests, the other through blocking GameTokenManager calls run on AsyncTask's executor with
 * results posted back via runOnMainThread. gotoBlackTagLogin and gotoKwaiLogin each build a
 * SmsInputEndListener and pass it to gotoLogin, which pushes a PhoneSmsInputView onto the current
 * FrameViewContainer and routes the view's cancel, code-entered and resend events to that
 * listener. Successful send times per phone number seed the view's 60-second countdown and answer
 * hasSendSmsCode. mIsVerifyCode allows one verification at a time, and several send callbacks
 * return early once release() has set mHasRelease.
 */
package com.kwai.opensdk.phonelogin;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.kwai.common.internal.config.CommonConfig;
import com.kwai.common.internal.config.ConfigTask;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.view.FrameView;
import com.kwai.common.internal.view.FrameViewContainer;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.user.login.model.BlackTagLoginToken;
import com.kwai.opensdk.allin.login.KwaiLoginType;
import com.kwai.opensdk.kwaigame.client.login.model.BlackTagLoginModel;
import com.kwai.opensdk.kwaigame.client.login.requests.bean.BlackTagSMSCodeLogin;
import com.kwai.opensdk.kwaigame.client.login.requests.bean.BlackTagSMSCodeResult;
import com.kwai.opensdk.manager.GameTokenManager;
import com.kwai.opensdk.phonelogin.phonecode.PhoneCodeInvalidListener;
import com.kwai.opensdk.phonelogin.phonecode.PhoneCodeListener;
import com.kwai.opensdk.view.PhoneSmsInputView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneCodeLoginManager extends BasePhoneLoginManager{
    private static final String TAG = "PhoneCodeLoginManager";
    /**
     * Key is the phone number exactly as passed in; value is System.currentTimeMillis() at a
     * successful send. Only the GameTokenManager send paths write here, overwriting the previous
     * time, and entries are never removed.
     */
    private Map<String, Long> mLastSendSuccessCodeTimes = new HashMap<>();
    /**
     * Prefix passed with the phone number to every GameTokenManager request.
     */
    public final static String DEFAULT_COUNTRY_CODE = "+86";
    /**
     * Set by release() and checked in send-code response handlers so listeners are not called
     * after release.
     */
    private boolean mHasRelease;
    /**
     * Set in onInputEnd before dispatching, and cleared when either path's verification request
     * completes; while it is true, further submitted codes are ignored.
     */
    private boolean mIsVerifyCode;
    private KwaiLoginType mKwaiLoginType;

    /**
     * Per-backend strategy built by gotoBlackTagLogin or gotoKwaiLogin. An inputEnd implementation
     * must clear mIsVerifyCode on every outcome, or no later code can be verified.
     */
    interface SmsInputEndListener{
        void inputEnd(PhoneSmsInputView phoneSmsInputView, String phone, String code, PhoneCodeInvalidListener invalidListener);
        void userCancel();
        void resendSmsCode(String phone,PhoneCodeListener listener);
    }

    @Override
    public void init(Activity activity) {
        super.init(activity);

    }

    @Override
    public void release() {
        super.release();
        // Set after the base release so responses arriving later see the flag.
        mHasRelease = true;
    }

    public void sendBlackTagSmsCode(String phone, final PhoneCodeListener listener){
        // If this config flag is off, nothing is sent and the listener is never called.
        if(CommonConfig.getInstance().isShowBlackTagLogin()) {
            // The loading view is shown only conditionally, but both callbacks dismiss it
            // regardless.
            if(isShowLoadView()) {
                showLoadingView();
            }
            BlackTagLoginModel.getInstance().requestBlackTagSMSCode(phone, ConfigTask.getSMSType()).subscribe(new KwaiHttp.KwaiHttpSubscriber<BlackTagSMSCodeResult>() {
                @Override
                public void onResponse(BlackTagSMSCodeResult response) {
                    // Dismissed before the release check so the loading view is cleared even when
                    // the result is dropped.
                    dismissLoadingView();
                    if(mHasRelease) return;
                    if (listener != null) {
                        if (response.isSuccess()) {
                            listener.onSendSuccess();
                        } else {
                            // Forwards the server's own result code and error message.
                            listener.onSendFailure(response.getResult(), response.getError_msg());
                        }
                    }
                }

                @Override
                public void onFailure(Exception exception) {
                    dismissLoadingView();
                    if (listener != null) {
                        // -1 marks a transport failure; the message is the exception's stack
                        // trace.
                        listener.onSendFailure(-1, Log.getStackTraceString(exception));
                    }
                }
            });
        }
    }



    /**
     * GameTokenManager.requestMobileCode blocks, so it runs off the main thread; every listener
     * callback is posted back with runOnMainThread. A success also records the send time, which
     * later feeds gotoLogin's countdown and hasSendSmsCode.
     */
    public void sendKwaiSmsCode(final String phone, final PhoneCodeListener listener){
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                final String resultString = GameTokenManager.requestMobileCode(mActivity, DEFAULT_COUNTRY_CODE, phone);
                if(mHasRelease) return;
                if(listener != null){
                    // A null or empty response is reported as -10002 with an empty message.
                    if(TextUtils.isEmpty(resultString)) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSendFailure(-10002,"");
                            }
                        });
                    }else{
                        try {
                            // Parsing runs on the worker thread; malformed text throws here and is
                            // reported below as code 0 with the exception message.
                            JSONObject jsonObject = new JSONObject(resultString);
                            runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Only result == 1 counts as sent; a missing field reads as 0
                                    // through optInt and is forwarded as a failure along with
                                    // error_msg.
                                    if(jsonObject.optInt("result") == 1){
                                        mLastSendSuccessCodeTimes.put(phone, System.currentTimeMillis());
                                        listener.onSendSuccess();
                                    }else{
                                        listener.onSendFailure(jsonObject.optInt("result"), jsonObject.optString("error_msg"));
                                    }
                                }
                            });
                        }catch (Exception e){
                            com.kwai.opensdk.allin.internal.log.Log.e(TAG, e.getMessage());
                            runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onSendFailure(0, "" +e.getMessage());
                                }
                            });
                        }
                    }
                }
            }
        });

    }

    /**
     * Verifies the code with requestSMSCodeLogin. On success it caches the tokens and closes the
     * top frame with a result Intent; no send time is recorded on this path, so hasSendSmsCode
     * stays false for it.
     */
    public void gotoBlackTagLogin(int requestCode, String phoneNum, String scope, final PhoneLoginListener listener){
        gotoLogin(requestCode, phoneNum, scope, listener, new SmsInputEndListener() {

            @Override
            public void inputEnd(PhoneSmsInputView phoneSmsInputView, String phone,String code, final PhoneCodeInvalidListener invalidListener) {
                BlackTagLoginModel.getInstance().requestSMSCodeLogin(phone, code).subscribe(new KwaiHttp.KwaiHttpSubscriber<BlackTagSMSCodeLogin>() {

                    @Override
                    public void onResponse(BlackTagSMSCodeLogin response) {
                        dismissLoadingView();
                        if (invalidListener != null) {
                            if (response.isSuccess()) {
                                String json = response.getJson();
                                if (!TextUtils.isEmpty(json)) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(json);
                                        // Token keys are the passport SID plus "_st" or ".at";
                                        // optString gives an empty string when a key is absent, so
                                        // empty tokens can be stored and cached.
                                        String serviceToken = jsonObject.optString(ConfigTask.getPassportSID() + "_st");
                                        BlackTagLoginModel.getInstance().setServiceToken(serviceToken);
                                        String oauthToken = jsonObject.optString(ConfigTask.getPassportSID() + ".at");
                                        BlackTagLoginModel.getInstance().setOauthToken(oauthToken);
                                        BlackTagLoginToken blackTagLoginToken = new BlackTagLoginToken();
                                        blackTagLoginToken.setPassToken(response.getPassToken());
                                        blackTagLoginToken.setServiceToken(serviceToken);
                                        blackTagLoginToken.setOauthToken(oauthToken);
                                        blackTagLoginToken.setUserId(response.getUserId());
                                        // The combined token is cached before the frame is closed
                                        // and before onSuccess is called.
                                        KwaiUserDispatcher.getInstance().cacheBlackTagToken(blackTagLoginToken);

                                        // The top frame receives request code 1000 and RESULT_OK
                                        // with the service token, login type and phone as extras;
                                        // when there is no top frame this step is skipped but
                                        // onSuccess still follows.
                                        FrameViewContainer container = FrameViewContainer.getCurrent();
                                        FrameView frameView = container.getTopFrame();
                                        if (frameView != null) {
                                            Intent intent = new Intent();
                                            intent.putExtra("SERVICE_TOKEN", serviceToken);
                                            intent.putExtra("LOGIN_TYPE", KwaiLoginType.BLACK_TAG);
                                            intent.putExtra("PHONE", phone);
                                            frameView.setRequest(1000);
                                            frameView.setResult(Activity.RESULT_OK, intent);
                                            frameView.finish();
                                        }
                                        // onSuccess fires only after the tokens are cached and the
                                        // top frame is closed. If the JSON is empty or fails to
                                        // parse, onFailure is called instead.
                                        invalidListener.onSuccess();
                                    } catch (JSONException e) {
                                        Flog.e(TAG, Log.getStackTraceString(e));
                                        invalidListener.onFailure();
                                    }
                                } else {
                                    invalidListener.onFailure();
                                }
                            } else {
                                invalidListener.onFailure();
                            }
                        }
                        // Cleared outside the listener null check so a null invalidListener still
                        // unlocks the next submission.
                        mIsVerifyCode = false;
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        dismissLoadingView();
                        if (invalidListener != null) {
                            invalidListener.onFailure();
                        }
                        mIsVerifyCode = false;
                    }
                });
            }

            @Override
            public void userCancel() {
                if(listener != null) {
                    // gotoLogin's onUserCancel has already called onHideThirdView before
                    // delegating here, so a cancel reaches the listener's onHideThirdView twice.
                    listener.onHideThirdView();
                }
            }


            @Override
            public void resendSmsCode(String phone, final PhoneCodeListener listener) {
                // Same request as sendBlackTagSmsCode, but without the loading view or the
                // isShowBlackTagLogin check.
                BlackTagLoginModel.getInstance().requestBlackTagSMSCode(phone, ConfigTask.getSMSType()).subscribe(new KwaiHttp.KwaiHttpSubscriber<BlackTagSMSCodeResult>() {
                    @Override
                    public void onResponse(BlackTagSMSCodeResult response) {
                        if(mHasRelease) return;
                        if (listener != null) {
                            if (response.isSuccess()) {
                                listener.onSendSuccess();
                            } else {
                                listener.onSendFailure(response.getResult(), response.getError_msg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        if (listener != null) {
                            listener.onSendFailure(-1, Log.getStackTraceString(exception));
                        }
                    }
                });
            }
        }, KwaiLoginType.BLACK_TAG);
    }

    /**
     * Verifies the code with the blocking GameTokenManager.getTokenByMobileCode on a worker
     * thread; an accepted result closes the SMS view and opens the authorization web view with the
     * raw response string.
     */
    public void gotoKwaiLogin(final int requestCode, String phoneNum, final String scope, final PhoneLoginListener listener){

        gotoLogin(requestCode, phoneNum, scope, listener, new SmsInputEndListener() {
            
            @Override
            public void inputEnd(final PhoneSmsInputView smsInputView,final String phone,final String code, final PhoneCodeInvalidListener listener) {
               AsyncTask.execute(new Runnable() {
                   @Override
                   public void run() {
                       final String resultString = GameTokenManager.getTokenByMobileCode(mActivity, DEFAULT_COUNTRY_CODE, phone, code);
                       // The loading view is dismissed on the UI thread as soon as the response
                       // arrives, before it is parsed.
                       if(mActivity != null){
                           mActivity.runOnUiThread(new Runnable() {
                               @Override
                               public void run() {
                                   dismissLoadingView();
                               }
                           });
                       }
                       // In this path the PhoneCodeInvalidListener callbacks are called directly
                       // on the worker thread, not posted to the main thread.
                       if(TextUtils.isEmpty(resultString)){
                           if(listener != null){
                               listener.onFailure();
                           }
                       }else {
                           try{
                               JSONObject jsonObject = new JSONObject(resultString);
                               int result = jsonObject.optInt("result");
                               // Both result 1 and result 100110031 are accepted; any other value,
                               // including a missing field read as 0, fails.
                               if(result == 1 || result == 100110031){
                                   runOnMainThread(new Runnable() {
                                       @Override
                                       public void run() {
                                           smsInputView.finish();
                                       }
                                   });
                                   // smsInputView.finish() is only posted, so it may run after
                                   // this call, which happens on the worker thread with the full
                                   // response text.
                                   showAuthWebView(requestCode, scope, resultString);
                                   if(listener != null){
                                       listener.onSuccess();
                                   }
                               }else{
                                   if(listener != null){
                                       listener.onFailure();
                                   }
                               }
                           }catch (Exception e){
                               com.kwai.opensdk.allin.internal.log.Log.e(TAG, ""+e.getMessage());
                               if(listener != null){
                                   listener.onFailure();
                               }
                           }
                       }

                       // Reached on success, failure and parse errors alike, since the catch does
                       // not rethrow.
                       mIsVerifyCode = false;

                   }
               });
            }

            @Override
            public void userCancel() {
                if(listener != null) {
                    listener.onHideThirdView();

                }
            }


            @Override
            public void resendSmsCode(String phone,final PhoneCodeListener listener) {
                // Same body as sendKwaiSmsCode, including recording the send time on success so a
                // reopened view resumes the countdown.
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                final String resultString = GameTokenManager.requestMobileCode(mActivity, DEFAULT_COUNTRY_CODE, phone);
                if(mHasRelease) return;
                if(listener != null){
                    if(TextUtils.isEmpty(resultString)) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSendFailure(-10002,"");
                            }
                        });
                    }else{
                        try {
                            JSONObject jsonObject = new JSONObject(resultString);
                            runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(jsonObject.optInt("result") == 1){
                                        mLastSendSuccessCodeTimes.put(phone, System.currentTimeMillis());
                                        listener.onSendSuccess();
                                    }else{
                                        listener.onSendFailure(jsonObject.optInt("result"), jsonObject.optString("error_msg"));
                                    }
                                }
                            });
                        }catch (Exception e){
                            com.kwai.opensdk.allin.internal.log.Log.e(TAG, e.getMessage());
                            runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onSendFailure(0, "" +e.getMessage());
                                }
                            });
                        }
                    }
                }
                    }
                });
            }
        }, KwaiLoginType.PHONE);
    }

    /**
     * The phone number is both the countdown lookup key and the number shown in the input view.
     */
    public void gotoLogin(int requestCode, String phoneNum, String scope,final PhoneLoginListener listener, final SmsInputEndListener smsInputEndListener, KwaiLoginType kwaiLoginType) {
        // Base setup runs first; the request code is then stored and the caller told that a
        // third-party view is about to show.
        super.gotoLogin(requestCode, listener);
        mRequestCode = requestCode;
        if(listener != null) {
            listener.onShowThirdView();
        }
        Bundle bundle = new Bundle();
        // Remaining countdown is 60 minus whole seconds since the last successful send. Example:
        // sent 25,400 ms ago gives count 25 and 35 seconds left. With no record it starts at the
        // full 60; after 90 s it would be -30, passed to the view as is.
        Long lastTime = mLastSendSuccessCodeTimes.get(phoneNum);
        if(lastTime == null){
            bundle.putInt("extra_last_time", 60);
        }else{
            int count = (int) ((System.currentTimeMillis() - lastTime)/1000);
            bundle.putInt("extra_last_time", 60 - count);
        }
        bundle.putString("extra_phone_num",phoneNum);
        // Bridges the view's events to the caller's listener and the backend strategy.
        PhoneSmsInputView phoneSmsInputView = new PhoneSmsInputView(mActivity, bundle, new PhoneSmsInputView.UserInputSmsCodeListener() {
            @Override
            public void onUserCancel() {
                if(listener != null) {
                    listener.onHideThirdView();
                }
                if(smsInputEndListener != null){
                    smsInputEndListener.userCancel();
                }
            }

            @Override
            public void onInputEnd(final PhoneSmsInputView smsInputView,final String phone,final String code, final PhoneCodeInvalidListener listener) {
                // Drops repeated submissions while a verification is still in flight; the flag is
                // cleared by the strategy's completion handlers.
                if (mIsVerifyCode) {
                    return;
                }
                mIsVerifyCode = true;
                if (smsInputEndListener != null) {
                    smsInputEndListener.inputEnd(smsInputView, phone,code, listener);
                }
            }

            @Override
            public void onVerifySuccess() {

            }

            @Override
            public void onResendCode(String phone, PhoneCodeListener listener) {
                // The resend callback from the view is handed through unchanged, so the view
                // receives the backend's send result directly.
                if (smsInputEndListener != null) {
                    smsInputEndListener.resendSmsCode(phone, listener);
                }

            }
        }, kwaiLoginType);

        // Reuses the current container or creates one for mActivity, then pushes the SMS view on
        // top of it.
        FrameViewContainer frameViewContainer = FrameViewContainer.getCurrent();
        if(frameViewContainer == null) {
            frameViewContainer = FrameViewContainer.newInstance(mActivity);
        }
        frameViewContainer.addFrame(phoneSmsInputView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * True only if a successful send was recorded within the last 60,000 ms, inclusive. Example:
     * sent 59 s ago gives true, 61 s ago gives false. Only the GameTokenManager send paths record
     * times, so black-tag sends never make this true.
     */
    public boolean hasSendSmsCode(String phone){
        if(mLastSendSuccessCodeTimes.get(phone) == null) {
            return false;
        }
        return System.currentTimeMillis() - mLastSendSuccessCodeTimes.get(phone) <= 60*1000;
    }


}
