/*
 * Base for each login option shown on a host frame: it keeps the frame, gives subclasses its
 * activity, and builds two default entry views. These are a full main view and a small image
 * button, and tapping either calls the subclass's login(). Subclasses supply the login type,
 * main-view label, button drawable and login action. A policy tip text can be set ahead of time,
 * and compilePolicy turns it, or a default resource, into a tip whose last 《…》 title links to the
 * user policy.
 */
package com.kwai.opensdk.kwaigame.client.login.logintype.base;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kwai.common.internal.manager.ResourceManager;
import com.kwai.common.internal.view.FrameView;
import com.kwai.opensdk.allin.login.KwaiLoginType;
import com.kwai.opensdk.kwaigame.client.login.KwaiLoginView;
import com.kwai.opensdk.view.BlackTagPhoneBindView;

public abstract class BaseLoginType {

    /**
     * Host frame for every view built here; activity() reads the Activity from it, so it must not
     * be null.
     */
    private FrameView mFrameView;

    /**
     * Set only by the base getMainLoginView; it stays null until that runs, and also when the
     * layout lacks that id.
     */
    protected View mAnotherPhoneLoginView;

    /**
     * Custom policy tip text; when empty, compilePolicy loads the default resource and stores it
     * here.
     */
    private String valuePolicy;

    public BaseLoginType(FrameView frameView) {
        this.mFrameView = frameView;
    }

    protected Activity activity() {
        return mFrameView.getActivity();
    }

    protected FrameView frameView() {
        return mFrameView;
    }

    public abstract KwaiLoginType getLoginType();

    public View getMainLoginView() {
        View mainLoginView = LayoutInflater.from(activity()).inflate(ResourceManager.findLayoutByName(activity(),
                "view_normal_login"), null);

        TextView tv = mainLoginView.findViewById(ResourceManager.findIdByName(activity(), "view_normal_login_tv"));

        tv.setText(getTxtInMainLoginType());

        // The whole main view is the tap target, not just the label.
        mainLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseLoginType.this.login();
            }
        });

        TextView protocolTV = mainLoginView.findViewById(ResourceManager.findIdByName(activity(), "kwai_user_proto_tip"));
        protocolTV.setMovementMethod(LinkMovementMethod.getInstance());
        protocolTV.setText(compilePolicy());


        mAnotherPhoneLoginView = mainLoginView.findViewById(ResourceManager.findIdByName(activity(),
                "phone_quick_login_another_phone"));

        return mainLoginView;
    }


    public abstract String getTxtInMainLoginType();

    public View getSubLoginView() {

        ImageView img = new ImageView(mFrameView.getActivity());
        // A drawable id of 0 means none, so the ImageView is left without an image but is still
        // clickable.
        if (getSubLoginBtnDrawable() != 0) {
            img.setImageResource(getSubLoginBtnDrawable());
        }

        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseLoginType.this.login();
            }
        });

        return img;
    }

    public abstract int getSubLoginBtnDrawable();

    public abstract void login();

    /**
     * Default placeholder is a blank View; subclasses may return a real quick-login view.
     */
    public View getQuickLoginView() {
        return new View(activity());
    }


    protected SpannableString compilePolicy() {

        // The default is stored back, so later getValuePolicy calls return it rather than null.
        if (TextUtils.isEmpty(valuePolicy)) {
            valuePolicy = ResourceManager.getString(activity(), "kwai_opensdk_phone_num_tip");
        }
        SpannableString spannableString = new SpannableString(valuePolicy);
        // Only the last 《…》 pair is linked, and the text must contain both marks or setSpan
        // receives -1 and throws. Example: in "A《X》" the span covers indices 1 to 4, including the
        // closing mark.
        int secondPolicyStart = valuePolicy.lastIndexOf("《");
        int secondPolicyEnd = valuePolicy.lastIndexOf("》");
        ClickableSpan secondClickSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                if (mFrameView instanceof KwaiLoginView) {
                    ((KwaiLoginView) mFrameView).gotoShowPolicy();
                }
                if (mFrameView instanceof BlackTagPhoneBindView){
                    ((BlackTagPhoneBindView) mFrameView).gotoShowPolicy();
                }
            }

            // The empty override drops the default link color and underline, so only the color
            // span styles the title.
            @Override
            public void updateDrawState(TextPaint ds) {

            }
        };
        spannableString.setSpan(secondClickSpan, secondPolicyStart, secondPolicyEnd + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5000")),
                secondPolicyStart, secondPolicyEnd + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    public void setValuePolicy(String valuePolicy) {
        this.valuePolicy = valuePolicy;
    }

    public String getValuePolicy() {
        return valuePolicy;
    }
}
