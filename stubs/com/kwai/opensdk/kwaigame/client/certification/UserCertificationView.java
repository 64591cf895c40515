/*
 * Stand-in for the channel SDK's real-name certification screen
 * (com.kwai.opensdk.kwaigame.client.certification.UserCertificationView): the layout named by
 * root_layout with the title, sub-title and message, name and id number inputs, a submit button
 * that verifies them (a failure is shown as a toast) and a close button that cancels.
 */
package com.kwai.opensdk.kwaigame.client.certification;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.kwai.common.internal.manager.ResourceManager;
import com.kwai.common.internal.manager.ToastManager;

public class UserCertificationView extends UserCertificationBaseView {
    protected String root_layout = "kwai_view_user_certification";

    public UserCertificationView(Activity activity, Bundle params) {
        super(activity, params);
    }

    private <T extends View> T find(String name) {
        return mView.findViewById(ResourceManager.findIdByName(getActivity(), name));
    }

    @Override
    public void attachActivity(Activity activity) {
        super.attachActivity(activity);
        mView = LayoutInflater.from(activity).inflate(ResourceManager.findLayoutByName(activity, root_layout), null);
        ((TextView) find("tv_title")).setText(mTitleStr);
        ((TextView) find("tv_sub_title")).setText(mSubTitleStr);
        ((TextView) find("tv_message")).setText(mMessage);
        final EditText name = find("et_name");
        final EditText idCard = find("et_id_card");
        find("btn_submit").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doUserCertification(name.getText().toString().trim(), idCard.getText().toString().trim(), new KwaiCertificationListener() {
                    @Override
                    public void onResult(int errorCode, String error) {
                        ToastManager.showToast(getActivity(), error);
                    }
                });
            }
        });
        find("iv_close").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelUserCertification();
                finish();
            }
        });
    }
}
