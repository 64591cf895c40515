/*
 * Drives the SDK's login flows for the login screens: account and visitor logins, third-party
 * platform logins, and the user-cancel notice to registered login listeners. The account and
 * visitor paths run on a background thread and first try to renew the cached game token. If that
 * works, they report success through a local-token response sent to the host's handler activity
 * and to any router callback, then finish the view. Otherwise they fall back to the full login
 * request. Every entry point is reached through the single instance returned by getInstance.
 */
package com.kwai.opensdk.kwaigame.client.login;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.kwai.common.internal.config.ConfigTask;
import com.kwai.common.internal.gson.Gson;
import com.kwai.common.internal.router.KwaiRouter;
import com.kwai.common.internal.router.KwaiRouterCatalog;
import com.kwai.common.internal.view.FrameView;
import com.kwai.common.login.GameLoginResponse;
import com.kwai.common.login.GameToken;
import com.kwai.common.login.ILoginListener;
import com.kwai.common.utils.PreferenceUtil;
import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.allin.IKwaiAPI;
import com.kwai.opensdk.allin.login.KwaiLoginType;
import com.kwai.opensdk.kwaigame.client.login.kwailogin.GameKwaiLoginRequest;
import com.kwai.opensdk.kwaigame.client.login.kwailogin.GameTouritLoginRequest;
import com.kwai.opensdk.manager.GameTokenManager;
import com.kwai.opensdk.platform.ILoginResponse;
import com.kwai.opensdk.platform.PlatformManager;
import com.kwai.opensdk.platform.ThirdLoginRequest;

import java.util.List;

public class KwaiLoginPresenter {
    /**
     * Compared with the view's request code; a match sends executeRequest straight to a full login
     * and marks the response as an account switch.
     */
    public static final int REQUEST_CODE_SWITCH_ACCOUNT = 3001;
    /**
     * Also compared with the view's request code; a match sends executeRequest straight to a full
     * login, skipping the token refresh.
     */
    public static final int REQUEST_CODE_REQUEST_NEW_AUTHORITY = 3002;
    private KwaiLoginPresenter() {
    }

    public static KwaiLoginPresenter getInstance() {
        // The holder class is initialized on first access, so the instance is created once, on the
        // first call here.
        return KwaiLoginPresenterHolder.INSTANCE;
    }

    public void executeRequest(final GameKwaiLoginRequest request, final Activity activity, final KwaiLoginView kwaiLoginView) {
        // Runs off the calling thread because the refresh makes a blocking call; UI work is pushed
        // back through runOnUiThread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // Switching account or asking for new permissions must show the real login, so a
                // renewed cached token is not reused here.
                if (kwaiLoginView.getRequestCode() == REQUEST_CODE_SWITCH_ACCOUNT
                        || kwaiLoginView.getRequestCode() == REQUEST_CODE_REQUEST_NEW_AUTHORITY) {
                    request.execute(activity);
                } else {
                    GameToken gameToken = KwaiAPIFactory.getGameToken();
                    if (gameToken != null) {
                        // The refresh reads the stored refresh token for this game under the
                        // "kwai" key. A null result, or no cached token, falls through to the full
                        // request below.
                        GameToken newToken = GameTokenManager.refreshToken(KwaiAPIFactory.getContext(), KwaiAPIFactory.getAppId(),
                                gameToken.getGameId(), PreferenceUtil.getRefreshToken(KwaiAPIFactory.getContext(), gameToken.getGameId(), "kwai"), gameToken.isTourist(), gameToken.isStandAlone());
                        final boolean isSwitchAccount = kwaiLoginView.getRequestCode() == REQUEST_CODE_SWITCH_ACCOUNT;
                        if (newToken != null) {
                            // Copies the renewed values into the cached token object rather than
                            // replacing it, so the game id, tourist and stand-alone flags are
                            // kept.
                            gameToken.setTokenSign(newToken.getTokenSign());
                            gameToken.setGameToken(newToken.getGameToken());
                            gameToken.setLoginByRefreshToken(newToken.isLoginByRefreshToken());
                            gameToken.setNewUser(newToken.isNewUser());
                            kwaiLoginView.onLoginResult(true);
                            // The result is dispatched before finish is queued, and both go
                            // through the UI thread, so the handler activity starts before this
                            // view closes.
                            callLoginResultIfGameTokenNotExpire(activity, gameToken, isSwitchAccount, kwaiLoginView);
                            // 刷新token 静默登录，登录，activity再进行destory一下
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    kwaiLoginView.finish();
                                }
                            });
                            return;
                        }
                    }
                    request.execute(activity);
                }
            }
        });
    }

    /**
     * 如果token刷新之后仍然没有过期，回调登录结果
     */
    public void callLoginResultIfGameTokenNotExpire(final Activity activity, final GameToken gameToken, final boolean isSwitchAccount, final KwaiLoginView kwaiLoginView) {
        // Returns without reporting anything if the activity is gone or closing, so the caller
        // still finishes the view but no login result is delivered.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameLoginResponse loginResponse = new GameLoginResponse();
                // Error code 1 and the "kwai.localtoken.login" command mark this response as a
                // login by stored token rather than a fresh one.
                loginResponse.setErrorCode(1);
                loginResponse.setGameToken(gameToken);
                loginResponse.setSwitchAccount(isSwitchAccount);
                loginResponse.setCommand("kwai.localtoken.login");

                Intent intent = new Intent();
                // The target class is built from the host package; for a package
                // "com.example.game" it is "com.example.game.kwai.KwaiHandlerActivity".
                intent.setClassName(activity.getPackageName(), activity.getPackageName() + ".kwai.KwaiHandlerActivity");
                loginResponse.toIntent(intent);
                activity.startActivity(intent);
                kwaiLoginView.dismissLoading();

                //call router
                KwaiRouter.RouterOperator operator = KwaiRouter.getInstance().get(KwaiRouterCatalog.VIEW_LOGIN);
                // The router step is optional: with no operator registered for the login view,
                // only the intent carries the result.
                if (operator != null) {
                    String result = new Gson().toJson(loginResponse);
                    operator.callback(result);
                }
            }
        });
    }

    public void executeTouriteLoginReqeuest(final KwaiLoginView kwaiLoginView, final GameTouritLoginRequest request) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                GameToken gameToken = KwaiAPIFactory.getGameToken();
                // When switching account and visitor accounts are not being created, the current
                // session is flagged as switched and logged off first.
                if (kwaiLoginView.getRequestCode() == REQUEST_CODE_SWITCH_ACCOUNT && !ConfigTask.isCreateAccountForVisitor()) {
                    kwaiLoginView.onHasSwitchAccount(true);
                    kwaiLoginView.logoff();
                }

                if (ConfigTask.isCreateAccountForVisitor()) {
                    // With visitor account creation on, the cached token is dropped, so this
                    // method always runs the full visitor request.
                    gameToken = null;
                }
                final boolean isSwitchAccount = kwaiLoginView.getRequestCode() == REQUEST_CODE_SWITCH_ACCOUNT;

                if (gameToken != null) {
                    GameToken newToken = GameTokenManager.refreshToken(KwaiAPIFactory.getContext(), KwaiAPIFactory.getAppId(), gameToken.getGameId(),
                            PreferenceUtil.getRefreshToken(KwaiAPIFactory.getContext(), gameToken.getGameId(), "kwai"), gameToken.isTourist(), gameToken.isStandAlone());
                    if (newToken != null) {
                        // Unlike executeRequest, success is reported to the view before the
                        // renewed fields are copied into the token.
                        kwaiLoginView.onLoginResult(true);
                        gameToken.setTokenSign(newToken.getTokenSign());
                        gameToken.setGameToken(newToken.getGameToken());
                        gameToken.setLoginByRefreshToken(newToken.isLoginByRefreshToken());
                        gameToken.setNewUser(newToken.isNewUser());
                        KwaiLoginPresenter.getInstance().callLoginResultIfGameTokenNotExpire(kwaiLoginView.getActivity(), gameToken, isSwitchAccount, kwaiLoginView);
                        // Finish is queued on the UI thread after the login result, so the view
                        // closes only once the response has been dispatched.
                        kwaiLoginView.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                kwaiLoginView.finish();
                            }
                        });
                        return;
                    }
                }
                request.execute(kwaiLoginView);
            }
        });
    }

    /**
     * sdk内部登录接口监听回调，登录取消
     */
    public void callLoginByUser() {
        // A null or empty listener list posts nothing. Otherwise each listener gets its own
        // main-thread post reporting code 1002.
        List<ILoginListener> list = KwaiAPIFactory.getClientLoginListenerList();
        if (list != null && list.size() > 0) {
            Handler handler = new Handler(Looper.getMainLooper());
            for (final ILoginListener item : list) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        item.onFail(1002, "login cancel by user");
                    }
                });
            }
        }
    }

    public void executeThirdLoginReqeuest(KwaiLoginType loginType, FrameView view) {
        // Delegates with request code 0, which is what a non-login FrameView then receives in
        // onActivityResult.
        executeThirdLoginReqeuest(loginType, view, 0);

    }

    /**
     * Results go one of two ways. A KwaiLoginView is told the outcome directly. Any other
     * FrameView gets it as an activity result carrying the given request code.
     */
    public void executeThirdLoginReqeuest(KwaiLoginType loginType, final FrameView frameView, final int requestCode) {
        ThirdLoginRequest request = new ThirdLoginRequest(loginType);
        request.setActivity(frameView.getActivity());
        PlatformManager.getInstance().execute(request, new ILoginResponse() {
            @Override
            public void onSuccess(String channel, Bundle bundle) {
                // The third-party channel and its bundle are passed on to the SDK API for the game
                // login; if no API can be created, only the view's success flag is set.
                if (frameView instanceof KwaiLoginView) {
                    ((KwaiLoginView) frameView).onLoginResult(true);
                    IKwaiAPI api = KwaiAPIFactory.createKwaiAPI();
                    if (api != null) {
                        api.thirdLogin(channel, bundle);
                    }
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("channel", channel);
                    // The platform's bundle entries are merged into the extras alongside
                    // "channel", so a bundle key named "channel" would overwrite it.
                    intent.putExtras(bundle);
                    frameView.onActivityResult(requestCode, Activity.RESULT_OK, intent);
                }
            }

            @Override
            public void onFailed(int code, String message) {
                if (frameView instanceof KwaiLoginView) {
                    ((KwaiLoginView) frameView).onLoginResult(false);
                    frameView.finish();
                } else {
                    Intent intent = new Intent();
                    // Failure passes the platform's code and message under ERROR_CODE and
                    // ERROR_MSG; cancellation below sends RESULT_CANCELED with no extras.
                    intent.putExtra("ERROR_CODE", code);
                    intent.putExtra("ERROR_MSG", message);
                    frameView.onActivityResult(requestCode, Activity.RESULT_CANCELED, intent);
                }
            }

            @Override
            public void onCancel(String channel) {
                if (frameView instanceof KwaiLoginView) {
                    ((KwaiLoginView) frameView).onLoginResult(false);
                    frameView.finish();
                } else {
                    Intent intent = new Intent();
                    frameView.onActivityResult(requestCode, Activity.RESULT_CANCELED, intent);
                }
            }
        });
    }

    public boolean isInstallKwaiApp() {
        IKwaiAPI api = KwaiAPIFactory.createKwaiAPI();
        // The API object is created before the checks. The result is true only when the app
        // validates, an API exists and the installed Kwai app supports the API.
        return KwaiAPIFactory.validateApp() && api != null && api.isKwaiAppSupportAPI();
    }
    private static class KwaiLoginPresenterHolder {
        /**
         * Assigned during holder class initialization, which the JVM runs once, so every
         * getInstance call returns this object.
         */
        private static KwaiLoginPresenter INSTANCE = new KwaiLoginPresenter();
    }
}
