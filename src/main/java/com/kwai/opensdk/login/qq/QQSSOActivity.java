/*
 * Runs QQ login in a short-lived activity. start stores a Tencent instance, the scope and the
 * response in static fields, then launches this activity. onCreate either reports a still-valid
 * session token at once or calls Tencent.login. The QQ result returns through onActivityResult
 * into Tencent.handleResultData, which drives the shared listener to a success, failure or cancel
 * callback. Because the state is static, start must run before the activity is created, and finish
 * clears all three fields, so callbacks after finish reach no one.
 */
package com.kwai.opensdk.login.qq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.kwai.opensdk.allin.login.KwaiLoginType;
import com.kwai.opensdk.platform.ILoginResponse;
import com.kwai.opensdk.platform.PlatformManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ授权登录Activity
 */
public class QQSSOActivity extends Activity {

    /**
     * Static so that start, called from the host activity, can pass state to the instance that
     * startActivity creates.
     */
    private static Tencent tencent;
    private static String scope;
    private static ILoginResponse response;

    private boolean mIsPause;
    private Handler mUiHandler;

    private IUiListener listener = new IUiListener() {
        @Override
        public void onComplete(Object result) {
            Bundle bundle = new Bundle();
            try {
                JSONObject jsonObject = null;
                if (result instanceof JSONObject) {
                    jsonObject = (JSONObject) result;
                } else if (result instanceof String) {
                    jsonObject = new JSONObject((String) result);
                }
                // If result is neither a JSONObject nor a String, jsonObject stays null and this
                // throws. The catch then falls through to the cancel path.
                String token = jsonObject.optString("access_token");
                // Only a non-empty access_token counts as success; any other response falls
                // through to the log and a cancel callback.
                if (!TextUtils.isEmpty(token)) {
                    bundle.putString("access_token",
                            token);
                    // getString throws when openid is absent, so a token without an openid ends in
                    // the catch and is reported as a cancel, not a success.
                    String openId = jsonObject.getString("openid");
                    if (!TextUtils.isEmpty(openId)) {
                        bundle.putString("openid",
                                openId);
                    }
                    callSuccess(bundle);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.d("QQ", "login complete:" + result);

            callCancel();

        }


        @Override
        public void onError(UiError uiError) {
            callFail(uiError.errorCode, uiError.errorMessage);
        }

        @Override
        public void onCancel() {
            setResult(RESULT_CANCELED);
            callCancel();
        }
    };


    /**
     * Clears response after notifying, so a later cancel from onDestroy or cancelTask sends
     * nothing; callFail and callSuccess leave it set.
     */
    private void callCancel() {
        if (response != null) {
            response.onCancel("qq");
        }
        response = null;
    }

    private void callFail(int errorCode, String errorMsg) {
        if (response != null) {
            response.onFailed(errorCode, errorMsg);
        }
    }

    private void callSuccess(Bundle bundle) {
        if (response != null) {
            response.onSuccess("qq", bundle);
        }
    }

    /**
     * Returns whether QQ is installed, but the activity is launched in either case, so a false
     * return still leaves the login flow running.
     */
    public static boolean start(Activity activity, String scope, ILoginResponse response) {
        tencent = Tencent.createInstance(PlatformManager.getAppID(KwaiLoginType.QQ), activity.getApplicationContext());
        QQSSOActivity.scope = scope;
        QQSSOActivity.response = response;
        activity.startActivity(new Intent(activity, QQSSOActivity.class));
        return tencent != null && tencent.isQQInstalled(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUiHandler = new Handler();
        // tencent is null when start was not called in this process or when an earlier instance's
        // finish cleared it.
        if (tencent == null) {
            tencent = Tencent.createInstance(PlatformManager.getAppID(KwaiLoginType.QQ), getApplicationContext());
        }
        // A valid session with a non-empty token succeeds at once without contacting QQ; that
        // bundle carries access_token but no openid.
        if (!tencent.isSessionValid()) {
            requestLogin();
        } else {
            String accessToken = tencent.getAccessToken();
            if (TextUtils.isEmpty(accessToken)) {
                // Logs out the session that has no token so that login starts fresh.
                tencent.logout(getApplicationContext());
                requestLogin();
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("access_token", accessToken);
                callSuccess(bundle);
                finish();
            }
        }
    }

    private Runnable cancelTask = new Runnable() {
        @Override
        public void run() {
            // Skips the cancel when the activity is already finishing, which is the case after
            // onActivityResult has called finish.
            if (!isFinishing()) {
                callCancel();
            }

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from QQ without a result: cancel after a short delay
        if (mIsPause) {
            // mIsPause is true only after a pause, so the first resume after onCreate posts
            // nothing. A later resume schedules a cancel one second out, which cancelTask skips if
            // a result has already finished the activity.
            mUiHandler.postDelayed(cancelTask, 1000L);
        }
        mIsPause = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsPause = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After a success, finish has already cleared response, so this cancel then sends nothing.
        callCancel();
    }

    private void requestLogin() {
        tencent.login(QQSSOActivity.this, scope, listener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, requestCode, data);
        // Hands the returned data to the QQ SDK, which invokes listener; the activity then
        // finishes whatever the outcome.
        Tencent.handleResultData(data, listener);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Clearing the static state here means any later lifecycle callback of this instance finds
        // response null.
        tencent = null;
        scope = null;
        response = null;
    }
}
