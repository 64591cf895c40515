/*
 * Stand-in for the channel SDK's login screen (com.kwai.opensdk.kwaigame.client.login.KwaiLoginView),
 * opened by the router's VIEW_LOGIN (the bundle's int extra_request_code tells a switch of account,
 * KwaiLoginPresenter.REQUEST_CODE_SWITCH_ACCOUNT). It hosts the login types of KwaiLoginTypeManager
 * and the presenter: buttons log in with the Kwai account (tag "kwai"), as a visitor ("tourist"),
 * with QQ ("qq") or WeChat ("wechat"), and close it ("close"), which tells the SDK's login
 * listeners that the user cancelled. A login's GameLoginResponse, as JSON, answers the router's
 * request and closes the screen.
 */
package com.kwai.opensdk.kwaigame.client.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.kwai.common.internal.gson.Gson;
import com.kwai.common.internal.manager.ToastManager;
import com.kwai.common.internal.model.PWFreeType;
import com.kwai.common.internal.router.KwaiRouter;
import com.kwai.common.internal.router.KwaiRouterCatalog;
import com.kwai.common.internal.view.FrameView;
import com.kwai.common.login.GameLoginResponse;
import com.kwai.common.login.GameToken;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.opensdk.allin.login.KwaiLoginType;
import com.kwai.opensdk.common.Constant;
import com.kwai.opensdk.kwaigame.client.login.kwailogin.GameKwaiLoginRequest;
import com.kwai.opensdk.kwaigame.client.login.kwailogin.GameTouritLoginRequest;
import com.kwai.opensdk.kwaigame.client.login.logintype.KwaiLoginTypeManager;

public class KwaiLoginView extends FrameView {
    public static final String EXTRA_REQUEST_CODE = "extra_request_code";
    private final int requestCode;
    private boolean switchAccount;
    private LinearLayout root;
    private FrameLayout main;

    public KwaiLoginView(Activity activity, Bundle params) {
        super(activity, params);
        requestCode = params.getInt(EXTRA_REQUEST_CODE);
    }

    @Override
    public void attachActivity(Activity activity) {
        super.attachActivity(activity);
        root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        root.setClickable(true);
        main = new FrameLayout(activity);
        root.addView(main);
        KwaiLoginTypeManager.getInstance().init(this);
        LinearLayout others = new LinearLayout(activity);
        others.addView(button("kwai", "账号登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KwaiLoginPresenter.getInstance().executeRequest(new GameKwaiLoginRequest(KwaiLoginView.this), getActivity(), KwaiLoginView.this);
            }
        }));
        others.addView(button("tourist", "游客登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KwaiLoginPresenter.getInstance().executeTouriteLoginReqeuest(KwaiLoginView.this, new GameTouritLoginRequest());
            }
        }));
        others.addView(button("qq", "QQ", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KwaiLoginPresenter.getInstance().executeThirdLoginReqeuest(KwaiLoginType.QQ, KwaiLoginView.this);
            }
        }));
        others.addView(button("wechat", "微信", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KwaiLoginPresenter.getInstance().executeThirdLoginReqeuest(KwaiLoginType.WEIXIN, KwaiLoginView.this);
            }
        }));
        others.addView(button("close", "关闭", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KwaiLoginPresenter.getInstance().callLoginByUser();
                finish();
            }
        }));
        root.addView(others);
    }

    private Button button(String tag, String text, View.OnClickListener listener) {
        Button button = new Button(getActivity());
        button.setTag(tag);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    /** Shows the main login type's view. */
    public void showMainLoginView(View view) {
        main.removeAllViews();
        main.addView(view);
    }

    @Override
    public View getView() {
        return root;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void onLoginResult(boolean success) {
        if (!success) {
            ToastManager.showToast(getActivity(), "登录失败");
        }
    }

    public void dismissLoading() {
    }

    public void onHasSwitchAccount(boolean switchAccount) {
        this.switchAccount = switchAccount;
    }

    /** Signs the current user out before another signs in. */
    public void logoff() {
        KwaiUserDispatcher.getInstance().setUserInfo(null);
    }

    public void gotoShowPolicy() {
        showPolicy(null);
    }

    public void gotoShowOperatorPolicy(PWFreeType type) {
        showPolicy(type);
    }

    /** Opens the user policy, or the one-tap operator's policy, in the SDK's web page. */
    public static void showPolicy(PWFreeType type) {
        String url = type == PWFreeType.CTCC ? Constant.CTCC_ABOUT_GMPOLICY : type == PWFreeType.CUCC ? Constant.CUCC_ABOUT_GMPOLICY
                : type == PWFreeType.CMCC ? Constant.CMCC_ABOUT_GMPOLICY : Constant.KWAI_ABOUT_GMPOLICY;
        KwaiRouter.getInstance().get(KwaiRouterCatalog.ACTIVITY_WEB).with("extra_url", url).request();
    }

    /** Ends the login with the account's game token: the router's request gets it, and the screen closes. */
    public void loginSuccess(GameToken gameToken) {
        GameLoginResponse response = new GameLoginResponse();
        response.setErrorCode(1);
        response.setGameToken(gameToken);
        response.setSwitchAccount(switchAccount || requestCode == KwaiLoginPresenter.REQUEST_CODE_SWITCH_ACCOUNT);
        response.setCommand("kwai.login");
        KwaiRouter.getInstance().get(KwaiRouterCatalog.VIEW_LOGIN).callback(new Gson().toJson(response));
        finish();
    }

    /** The web login page's authorization of a phone login: the user's id and its code. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        KwaiLoginTypeManager.getInstance().getPhoneCodeLoginManager().onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("code")) {
            loginSuccess(new GameToken(data.getStringExtra("userId"), data.getStringExtra("code")));
        }
    }

    @Override
    public void finish() {
        super.finish();
        KwaiLoginTypeManager.getInstance().release();
    }
}
