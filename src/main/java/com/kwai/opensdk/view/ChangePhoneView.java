/*
 * Hosts a phone-number rebinding screen inside a FrameView and hands the flow decisions to a
 * ChangePhonePresenter, which calls back through the IChangePhoneView methods. The constructor
 * only stores the bundle. attachActivity then reads the current phone and creates the presenter
 * before inflating the layout, because the back button and the initial content both call the
 * presenter. The presenter swaps step views into a container, toggles the back button and changes
 * the title. On changePhoneSuccess the result goes as JSON to the router entry for this view, and
 * the screen closes. finish releases the presenter whenever one was created.
 */
package com.kwai.opensdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.manager.ResourceManager;
import com.kwai.common.internal.manager.ToastManager;
import com.kwai.common.internal.report.SDKReport;
import com.kwai.common.internal.router.KwaiRouter;
import com.kwai.common.internal.router.KwaiRouterCatalog;
import com.kwai.common.internal.view.FrameView;
import com.kwai.common.view.TipDialog;
import com.kwai.opensdk.bind.changephone.ChangePhonePresenter;
import com.kwai.opensdk.bind.changephone.IChangePhoneView;

import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePhoneView extends FrameView implements IChangePhoneView {
    private static final String TAG = "ChangePhoneView";
    /**
     * Kept because initData runs in attachActivity, not in the constructor.
     */
    private final Bundle mParams;
    /**
     * Bundle key for the currently bound phone; it is read once into mPhone and returned by
     * getBindPhone.
     */
    public static final String KEY_PHONE = "phone";
    private View mRootView;
    private View mBackBtn;
    private RelativeLayout mContainerView;
    private ChangePhonePresenter mChangePhonePresenter;
    private String mPhone;
    private TextView mTitleTV;

    public ChangePhoneView(Activity activity, Bundle params) {
        super(activity, params);
        mParams = params;
    }


    @Override
    public void attachActivity(Activity activity) {
        super.attachActivity(activity);
        // Order matters: initData must create the presenter before initView, whose last step calls
        // showRootContentView on it. Reversing them would throw a NullPointerException.
        initData(mParams);
        initView();
    }

    private void initView() {
        // Inflated with no parent; getView hands this root to the host.
        mRootView = LayoutInflater.from(getActivity()).inflate(ResourceManager.findLayoutByName(getActivity(), "view_change_phone"), null);
        mTitleTV = mRootView.findViewById(ResourceManager.findIdByName(getActivity(), "view_change_phone_title_tv"));
        mRootView.findViewById(ResourceManager.findIdByName(getActivity(), "view_change_phone_close_btn"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
        mBackBtn = mRootView.findViewById(ResourceManager.findIdByName(getActivity(), "view_change_phone_back_btn"));
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter decides which step back navigation shows, while the close button
                // finishes the whole view.
                mChangePhonePresenter.goback();
            }
        });
        mContainerView = mRootView.findViewById(ResourceManager.findIdByName(getActivity(), "view_change_phone_container"));
        /*初始化话显示换绑界面*/
        mChangePhonePresenter.showRootContentView();
        // Display event reported with an empty parameter map each time the view is attached.
        SDKReport.report("allin_sdk_bind_phone_show", Collections.<String, String>emptyMap());
    }

    private void initData(Bundle params) {
        mPhone = params.getString(KEY_PHONE);
        mChangePhonePresenter = new ChangePhonePresenter(this);
    }

    @Override
    public View getView() {
        return mRootView;
    }

    @Override
    public void showBackBtn() {
        mBackBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideBackBtn() {
        mBackBtn.setVisibility(View.GONE);
    }

    @Override
    public void updateContentView(View contentView) {
        // A null view is ignored, so the current step stays on screen. Otherwise the container
        // keeps exactly one child, full width and wrapping its height.
        if (contentView != null) {
            mContainerView.removeAllViews();
            mContainerView.addView(contentView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void showToast(String msg) {
        ToastManager.showToast(getActivity(), msg);
    }

    @Override
    public String getBindPhone() {
        return mPhone;
    }

    @Override
    public void changePhoneSuccess(String uid, String phone) {
        // Result payload is code "1" plus uid and phone; a failed put is only logged and the
        // partial object is still sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code","1");
            jsonObject.put("uid",uid);
            jsonObject.put("phone",phone);
        } catch (JSONException e) {
            Flog.e(TAG, Log.getStackTraceString(e));
        }
        // The JSON string goes to the callback registered under VIEW_CHANGE_PHONE, then the view
        // closes.
        KwaiRouter.getInstance().get(KwaiRouterCatalog.VIEW_CHANGE_PHONE).callback(jsonObject.toString());
        finish();
    }

    @Override
    public void changeTitle(String title) {
        // A null or empty title is ignored, so the existing title stays.
        if(mTitleTV !=null && !TextUtils.isEmpty(title)){
            mTitleTV.setText(title);
        }
    }

    @Override
    public void showDialog(String message) {
        // Failure dialog whose single confirm button only dismisses it; it is shown only if
        // creation returned a dialog.
        Dialog dialog = TipDialog.createTipDialog("绑定失败", message, "我知道了", new TipDialog.OnConfirmBtnClickListener() {
            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Null when finish runs before attachActivity has created the presenter.
        if(mChangePhonePresenter != null){
            mChangePhonePresenter.release();
        }
    }
}
