/*
 * Stand-in for the channel SDK's SMS code screen (com.kwai.opensdk.view.PhoneSmsInputView), built in
 * code: the phone number (the bundle's extra_phone_num), the code input (tag "sms_code"), which
 * ends when six digits are typed, a line that tells a refused code (tag "sms_error"), a resend
 * button (tag "sms_resend") that waits the bundle's extra_last_time seconds, and a close button
 * (tag "sms_close") that cancels.
 */
package com.kwai.opensdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kwai.common.internal.manager.ToastManager;
import com.kwai.common.internal.view.FrameView;
import com.kwai.opensdk.allin.login.KwaiLoginType;
import com.kwai.opensdk.phonelogin.phonecode.PhoneCodeInvalidListener;
import com.kwai.opensdk.phonelogin.phonecode.PhoneCodeListener;

public class PhoneSmsInputView extends FrameView {
    public interface UserInputSmsCodeListener {
        void onUserCancel();

        void onInputEnd(PhoneSmsInputView view, String phone, String code, PhoneCodeInvalidListener listener);

        void onVerifySuccess();

        void onResendCode(String phone, PhoneCodeListener listener);
    }

    private final Bundle params;
    private final UserInputSmsCodeListener listener;
    private LinearLayout root;

    public PhoneSmsInputView(Activity activity, Bundle params, UserInputSmsCodeListener listener, KwaiLoginType loginType) {
        super(activity, params);
        this.params = params;
        this.listener = listener;
    }

    @Override
    public void attachActivity(final Activity activity) {
        super.attachActivity(activity);
        final String phone = params.getString("extra_phone_num");
        root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        root.setClickable(true);
        TextView number = new TextView(activity);
        number.setText("验证码已发送至 " + phone);
        final EditText code = new EditText(activity);
        code.setTag("sms_code");
        code.setHint("验证码");
        final TextView error = new TextView(activity);
        error.setTag("sms_error");
        error.setTextColor(0xFFFF4906);
        final PhoneCodeInvalidListener checked = new PhoneCodeInvalidListener() {
            @Override
            public void onSuccess() {
                listener.onVerifySuccess();
            }

            @Override
            public void onFailure() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        error.setText("验证码错误");
                        code.setText("");
                    }
                });
            }
        };
        code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 6) {
                    error.setText("");
                    listener.onInputEnd(PhoneSmsInputView.this, phone, s.toString(), checked);
                }
            }
        });
        final Button resend = button(activity, "sms_resend", "重新发送");
        resend.setEnabled(false);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                resend.setEnabled(true);
            }
        }, Math.max(0, params.getInt("extra_last_time")) * 1000L);
        resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResendCode(phone, new PhoneCodeListener() {
                    @Override
                    public void onSendSuccess() {
                        ToastManager.showToast(activity, "验证码已发送");
                    }

                    @Override
                    public void onSendFailure(int code, String message) {
                        ToastManager.showToast(activity, message);
                    }
                });
            }
        });
        Button close = button(activity, "sms_close", "关闭");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onUserCancel();
                finish();
            }
        });
        root.addView(number);
        root.addView(code);
        root.addView(error);
        root.addView(resend);
        root.addView(close);
    }

    static Button button(Activity activity, String tag, String text) {
        Button button = new Button(activity);
        button.setTag(tag);
        button.setText(text);
        return button;
    }

    @Override
    public View getView() {
        return root;
    }
}
