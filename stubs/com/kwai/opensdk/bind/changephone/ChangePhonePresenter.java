/*
 * Stand-in for the channel SDK's change-phone steps (com.kwai.opensdk.bind.changephone.ChangePhonePresenter):
 * one step, built in code: the bound number, a new number (tag "new_phone") with a button that
 * sends it a code (tag "send_code"), and the code (tag "code") with a button that confirms it with
 * the passport service, GameTokenManager (tag "confirm"). A confirmed code changes the signed-in
 * account's phone; a refused number or code is told in a dialog.
 */
package com.kwai.opensdk.bind.changephone;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.view.View;

import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.user.User;
import com.kwai.opensdk.manager.GameTokenManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePhonePresenter {
    private static final String COUNTRY_CODE = "+86";
    private final IChangePhoneView view;

    public ChangePhonePresenter(IChangePhoneView view) {
        this.view = view;
    }

    public void showRootContentView() {
        view.hideBackBtn();
        view.changeTitle("更换手机号");
        Activity activity = view.getActivity();
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        TextView bound = new TextView(activity);
        bound.setText("当前手机号：" + view.getBindPhone());
        final EditText phone = input(activity, "new_phone", "新手机号");
        final EditText code = input(activity, "code", "验证码");
        content.addView(bound);
        content.addView(phone);
        content.addView(button(activity, "send_code", "获取验证码", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (answered(GameTokenManager.requestMobileCode(view.getActivity(), COUNTRY_CODE, phone.getText().toString())) != null) {
                    view.showToast("验证码已发送");
                }
            }
        }));
        content.addView(code);
        content.addView(button(activity, "confirm", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newPhone = phone.getText().toString();
                if (answered(GameTokenManager.getTokenByMobileCode(view.getActivity(), COUNTRY_CODE, newPhone, code.getText().toString())) != null) {
                    User user = KwaiUserDispatcher.getInstance().getUserInfo();
                    view.changePhoneSuccess(user == null ? "" : user.gameId, newPhone);
                }
            }
        }));
        view.updateContentView(content);
    }

    /** The passport's answer when it succeeded, else null after telling its error. */
    private JSONObject answered(String result) {
        try {
            JSONObject json = new JSONObject(result);
            if (json.optInt("result") == 1) {
                return json;
            }
            view.showDialog(json.optString("error_msg"));
        } catch (JSONException e) {
            view.showDialog(result);
        }
        return null;
    }

    private static EditText input(Activity activity, String tag, String hint) {
        EditText input = new EditText(activity);
        input.setTag(tag);
        input.setHint(hint);
        return input;
    }

    private static Button button(Activity activity, String tag, String text, View.OnClickListener listener) {
        Button button = new Button(activity);
        button.setTag(tag);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    public void goback() {
        showRootContentView();
    }

    public void release() {
    }
}
