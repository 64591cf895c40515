/*
 * Runs WeChat login in a short-lived activity. start keeps the response and scope in static
 * fields, checks that WeChat is installed and that the app registers, then launches this activity.
 * onCreate registers wxEntry with WxManager and, half a second later on the main thread, sends a
 * SendAuth request. The reply arrives through wxEntry.onResp, which maps it to success with the
 * auth code, to cancel or to failure, and then finishes. A resume after the request was sent, or a
 * destroy before any reply, reports cancel instead.
 */
package com.kwai.opensdk.login.wx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.kwai.opensdk.allin.internal.log.Log;
import com.kwai.opensdk.allin.login.KwaiLoginType;
import com.kwai.opensdk.kwaigame.client.face.IWXHandler;
import com.kwai.opensdk.kwaigame.internal.manager.WxManager;
import com.kwai.opensdk.platform.ILoginResponse;
import com.kwai.opensdk.platform.PlatformManager;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信授权登录Activity
 */
public class WeChatSSOActivity extends Activity {

    private static ILoginResponse response;
    private static String scope;
    public static final String KEY_SUPPRESS_TOAST = "suppressToast";
    private static final String REQ_STATE = "wechat_login";
    /**
     * Set on the main thread once the auth request is sent. It stops a second send and tells
     * onResume and onDestroy whether a request is outstanding.
     */
    boolean mSendingWXReq;
    String mTransaction;
    private static IWXAPI api;

    boolean mSuppressToast;

    private IWXHandler wxEntry = new IWXHandler() {
        @Override
        public void onActivityCreate(Activity activity) {

        }

        @Override
        public void onResp(Activity activity, Object resp) {
            if (resp instanceof SendAuth.Resp) {
                SendAuth.Resp auth = (SendAuth.Resp) resp;
                // Only ERR_OK gives success, with the authorization code under auth_code. User
                // cancel and auth denied both count as cancel, and every other code is a failure
                // carrying WeChat's errStr.
                if (auth.errCode == BaseResp.ErrCode.ERR_OK) {
                    Bundle bundle = new Bundle();
                    bundle.putString("auth_code", auth.code);
                    callSuccess(bundle);
                } else if (BaseResp.ErrCode.ERR_USER_CANCEL == auth.errCode
                        || BaseResp.ErrCode.ERR_AUTH_DENIED == auth.errCode) {
                    callCancel();
                } else {
                    callFail(auth.errCode, auth.errStr);
                }
            } else {
                callCancel();
            }
            // Marks the result as delivered so that onDestroy does not add a cancel callback.
            mCallFinish = true;
            WeChatSSOActivity.this.finish();
        }

        @Override
        public void onReq(Activity activity, Object req) {

        }
    };

    public static boolean start(Activity activity, String scope, ILoginResponse response) {
        WeChatSSOActivity.response = response;
        WeChatSSOActivity.scope = scope;
        api = WXAPIFactory.createWXAPI(activity.getApplicationContext(),
                PlatformManager.getAppID(KwaiLoginType.WEIXIN), true);
        if (!api.isWXAppInstalled()) {
            // Fails synchronously through the stored response before any activity is launched;
            // response stays set because callFail does not clear it.
            callFail(-4001, "not install WeChat");
            return false;
        }

        if (!api.registerApp(PlatformManager.getAppID(KwaiLoginType.WEIXIN))) {
            callFail(-4002, "app not register in WeChat");
            return false;
        }
        activity.startActivity(new Intent(activity, WeChatSSOActivity.class));
        return true;
    }

    private static void callFail(int errorCode, String errorMsg) {
        if (response != null) {
            response.onFailed(errorCode, errorMsg);
        }
    }

    /**
     * Only cancel clears response, so any later cancel, fail or success call is ignored.
     */
    private static void callCancel() {
        if (response != null) {
            response.onCancel("wechat");
            response = null;
        }
    }

    private static void callSuccess(Bundle bundle) {
        if (response != null) {
            response.onSuccess("wechat", bundle);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            WxManager.getManager().register(wxEntry);
            login();
            mSuppressToast = getIntent().getBooleanExtra(KEY_SUPPRESS_TOAST, false);
        } catch (Throwable e) {
            // Any failure during setup ends the activity without a callback, because no request
            // has been marked as sent, so onDestroy skips the cancel.
            setIntent(null);
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    boolean mCallFinish;

    @Override
    protected void onResume() {
        super.onResume();
        // The first onResume runs before the delayed send, so it does nothing; a later resume with
        // a request outstanding reports cancel and finishes.
        if (mSendingWXReq) {
            if (mTransaction != null) {
                Log.d("WX_Login", "send request fail" + mTransaction);
                callCancel();
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels only when a request went out and onResp never delivered a result.
        if (mSendingWXReq && mTransaction != null) {
            if (!mCallFinish) {
                callCancel();
            }
        }
    }


    private void login() {
        // Send the auth request to WeChat after a short delay
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mSendingWXReq) {
                            return;
                        }
                        if (isFinishing()) {
                            return;
                        }
                        mSendingWXReq = true;
                        mTransaction = sendAuthReq();
                    }
                });
            }
        }, 500L);
    }

    String sendAuthReq() {
        SendAuth.Req req = new SendAuth.Req();
        // The transaction is the current time in milliseconds; onResume and onDestroy only test it
        // for null.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.scope = scope;
        // state is the fixed REQ_STATE value; onResp does not check it on the reply.
        req.state = REQ_STATE;
        api.sendReq(req);
        return req.transaction;
    }
}
