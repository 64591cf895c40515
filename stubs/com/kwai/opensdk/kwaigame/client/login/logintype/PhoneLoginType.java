/*
 * Stand-in for the channel SDK's phone login (…login.logintype.PhoneLoginType): a number input (tag
 * "phone") over the plain login entry, whose tap sends the number an SMS code and then opens the
 * code screen, with PhoneCodeLoginManager (the black-tag passport for BLACK_TAG, else Kwai's).
 */
package com.kwai.opensdk.kwaigame.client.login.logintype;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.kwai.common.internal.manager.ToastManager;
import com.kwai.common.internal.view.FrameView;
import com.kwai.opensdk.allin.login.KwaiLoginType;
import com.kwai.opensdk.kwaigame.client.login.logintype.base.BaseLoginType;
import com.kwai.opensdk.phonelogin.PhoneCodeLoginManager;
import com.kwai.opensdk.phonelogin.PhoneLoginListener;
import com.kwai.opensdk.phonelogin.phonecode.PhoneCodeListener;

public class PhoneLoginType extends BaseLoginType {
    public static final int REQUEST_CODE_PHONE_LOGIN = 2001;
    private final KwaiLoginType loginType;
    private EditText phone;

    public PhoneLoginType(FrameView frameView, KwaiLoginType loginType) {
        super(frameView);
        this.loginType = loginType;
    }

    @Override
    public View getMainLoginView() {
        LinearLayout view = new LinearLayout(activity());
        view.setOrientation(LinearLayout.VERTICAL);
        phone = new EditText(activity());
        phone.setTag("phone");
        phone.setHint("手机号");
        view.addView(phone);
        view.addView(super.getMainLoginView());
        mAnotherPhoneLoginView.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void login() {
        final String number = phone.getText().toString().trim();
        final PhoneCodeLoginManager manager = KwaiLoginTypeManager.getInstance().getPhoneCodeLoginManager();
        final boolean blackTag = loginType == KwaiLoginType.BLACK_TAG;
        final PhoneLoginListener screens = new PhoneLoginListener() {
            @Override
            public void onShowThirdView() {
                frameView().getView().setVisibility(View.INVISIBLE);
            }

            @Override
            public void onHideThirdView() {
                frameView().getView().setVisibility(View.VISIBLE);
            }
        };
        PhoneCodeListener sent = new PhoneCodeListener() {
            @Override
            public void onSendSuccess() {
                if (blackTag) {
                    manager.gotoBlackTagLogin(REQUEST_CODE_PHONE_LOGIN, number, "user_info", screens);
                } else {
                    manager.gotoKwaiLogin(REQUEST_CODE_PHONE_LOGIN, number, "user_info", screens);
                }
            }

            @Override
            public void onSendFailure(int code, String message) {
                ToastManager.showToast(activity(), message);
            }
        };
        if (blackTag) {
            manager.sendBlackTagSmsCode(number, sent);
        } else {
            manager.sendKwaiSmsCode(number, sent);
        }
    }

    @Override
    public KwaiLoginType getLoginType() {
        return loginType;
    }

    @Override
    public String getTxtInMainLoginType() {
        return "获取验证码";
    }

    @Override
    public int getSubLoginBtnDrawable() {
        return 0;
    }
}
