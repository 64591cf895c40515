/*
 * Stand-in for the channel SDK's change-phone view contract (com.kwai.opensdk.bind.changephone.IChangePhoneView),
 * which the project's ChangePhoneView implements.
 */
package com.kwai.opensdk.bind.changephone;

import android.app.Activity;
import android.view.View;

public interface IChangePhoneView {
    Activity getActivity();

    View getView();

    void attachActivity(Activity activity);

    void finish();

    void showBackBtn();

    void hideBackBtn();

    void updateContentView(View contentView);

    void showToast(String msg);

    String getBindPhone();

    void changePhoneSuccess(String uid, String phone);

    void changeTitle(String title);

    void showDialog(String message);
}
