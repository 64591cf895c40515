/*
 * Builds the one-tap phone login screen: a field with a number obtained automatically, a
 * quick-login button that calls login(), a link that switches to ordinary phone login, and a
 * policy tip whose 《…》 titles open the user or operator policy on the host frame. The number and
 * the tip can arrive before or after the view is inflated. onGetPhoneNum and the setters therefore
 * cache their values in fields and also update any views that already exist. getMainLoginView then
 * applies whatever is cached when it builds the view, and button texts fall back to string
 * resources chosen by the login type.
 */
package com.kwai.opensdk.kwaigame.client.login.logintype;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kwai.common.internal.config.CommonConfig;
import com.kwai.common.internal.manager.ResourceManager;
import com.kwai.common.internal.model.PWFreeType;
import com.kwai.common.internal.view.FrameView;
import com.kwai.opensdk.allin.login.KwaiLoginType;
import com.kwai.opensdk.kwaigame.client.login.KwaiLoginView;
import com.kwai.opensdk.kwaigame.client.login.logintype.base.BasePhoneLoginType;
import com.kwai.opensdk.view.BlackTagPhoneBindView;

public class PhoneQuickLoginType extends BasePhoneLoginType {

    /**
     * Login type given at construction; it picks the resource keys for the button and tip text,
     * and which manual type the switch link opens.
     */
    protected KwaiLoginType mKwaiLoginType;
    private LinearLayout mCTCCInfoLL;
    private TextView mPhoneNumTv;
    /**
     * Latest policy tip, cached by onGetPhoneNum or setProtocol until the tip view exists.
     */
    private SpannableString mProtocol;

    protected TextView quickLoginView;
    protected TextView anotherPhoneLoginView;

    private String anotherPhoneLoginText;
    private String quickLoginText;

    private TextView mProtocolTV;
    /**
     * Number from the latest onGetPhoneNum; kept so that a view inflated later still shows it.
     */
    private String mAutoGetPhoneNum;

    public PhoneQuickLoginType(FrameView frameView, KwaiLoginType mainLoginType) {
        super(frameView, mainLoginType);
        this.mKwaiLoginType = mainLoginType;
    }

    @Override
    public View getMainLoginView() {

        // The view returned by super is discarded; this type returns its own layout, inflated
        // below.
        super.getMainLoginView();

        View v = LayoutInflater.from(activity()).inflate(ResourceManager.findLayoutByName(activity(),
                "view_phone_quick_login"), null);

        mCTCCInfoLL = v.findViewById(ResourceManager.findIdByName(activity(), "ll_ctcc_info"));
        mPhoneNumTv = v.findViewById(ResourceManager.findIdByName(activity(), "phone_num_tv"));
        if (!TextUtils.isEmpty(mAutoGetPhoneNum)) {
            mPhoneNumTv.setText(mAutoGetPhoneNum);
        }

        if (mPhoneNumTv != null) {
            // The carrier info row is visible only when the password-free type is CTCC.
            mCTCCInfoLL.setVisibility(mPWFreeType == PWFreeType.CTCC ? View.VISIBLE : View.GONE);
        }
        quickLoginView = v.findViewById(ResourceManager.findIdByName(activity(), "phone_quick_login_btn"));
        // A text given earlier through setQuickLoginText wins; otherwise PHONE_QUICK uses the
        // _kwai resource and every other type the plain one.
        if (TextUtils.isEmpty(quickLoginText)) {
            quickLoginText = ResourceManager.getString(activity(), mKwaiLoginType
                    == KwaiLoginType.PHONE_QUICK ? "kwai_opensdk_phone_quick_login_kwai" : "kwai_opensdk_phone_quick_login");
        }
        quickLoginView.setText(quickLoginText);

        anotherPhoneLoginView = v.findViewById(ResourceManager.findIdByName(activity(),
                "phone_quick_login_another_phone"));

        if (TextUtils.isEmpty(anotherPhoneLoginText)) {
            anotherPhoneLoginText = ResourceManager.getString(activity(), "kwai_opensdk_login_other_phone");
        }
        anotherPhoneLoginView.setText(anotherPhoneLoginText);

        // When black-tag login is hidden, this resource replaces the text chosen above, including
        // one passed to setAnotherPhoneLoginText.
        if (!CommonConfig.getInstance().isShowBlackTagLogin()) {
            anotherPhoneLoginText = ResourceManager.getString(activity(), "kwai_login_another_phone_login");
            anotherPhoneLoginView.setText(anotherPhoneLoginText);
        }

        anotherPhoneLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //普通用作登录
                PhoneLoginType phoneLoginType = new PhoneLoginType(frameView(), mKwaiLoginType
                        == KwaiLoginType.BLACK_TAG_QUICK_LOGIN ? KwaiLoginType.BLACK_TAG : KwaiLoginType.PHONE);
                if (!TextUtils.isEmpty(getValuePolicy())){
                    phoneLoginType.setValuePolicy(getValuePolicy());
                }
                KwaiLoginTypeManager.getInstance().changeMainLoginType(phoneLoginType);
            }
        });
        quickLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        mProtocolTV = v.findViewById(ResourceManager.findIdByName(activity(), "kwai_user_proto_tip"));
        // LinkMovementMethod is what lets taps reach the ClickableSpans in the tip.
        mProtocolTV.setMovementMethod(LinkMovementMethod.getInstance());
        // Applies a tip cached by onGetPhoneNum or setProtocol before this view existed.
        if (mProtocol != null) {
            mProtocolTV.setText(mProtocol);
        }
        return v;
    }

    /**
     * Receives the automatically obtained number, stores and shows it, and builds the policy tip
     * that names the carrier.
     */
    @Override
    protected void onGetPhoneNum(String phoneNum) {

        String tipStart = ResourceManager.getString(activity(), mKwaiLoginType
                == KwaiLoginType.PHONE_QUICK ? "kwai_opensdk_phone_quick_login_tip_kwai" : "kwai_opensdk_phone_quick_login_tip");
        // The tip resource is a format string; the matching carrier name fills its placeholder for
        // CUCC, CMCC or CTCC, and for any other type the text stays unformatted.
        switch (mPWFreeType) {
            case CUCC:
                String cuccString = ResourceManager.getString(activity(), "kwai_opensdk_cucc");
                tipStart = String.format(tipStart, cuccString);
                break;
            case CMCC:
                String cmccString = ResourceManager.getString(activity(), "kwai_opensdk_cmcc");
                tipStart = String.format(tipStart, cmccString);
                break;
            case CTCC:
                String ctccString = ResourceManager.getString(activity(), "kwai_opensdk_ctcc");
                tipStart = String.format(tipStart, ctccString);
                break;
        }


        mAutoGetPhoneNum = phoneNum;

        if (mPhoneNumTv != null) {
            mPhoneNumTv.setText(mAutoGetPhoneNum);
        }
        SpannableString protocol = wrapProtocol(tipStart);

        // In both branches the tip is cached, so getMainLoginView can apply it if the view is
        // built after this call.
        if (mProtocolTV != null) {
            mProtocol = protocol;
            mProtocolTV.setText(protocol);
            mProtocolTV.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            mProtocol = protocol;
        }
    }

    /**
     * The text must contain both 《 and 》, otherwise an index of -1 reaches setSpan and it throws.
     * Example: in "A《X》B《Y》" the first span covers indices 1 to 4 and the second 5 to 8. With a
     * single pair, both spans cover the same range.
     */
    public SpannableString wrapProtocol(String tipAddPolicy) {
        // The first 《》 links to the user policy, the last one to the operator policy
        SpannableString spannableString = new SpannableString(tipAddPolicy);
        int firstPolicyStart = tipAddPolicy.indexOf("《");
        int firstPolicyEnd = tipAddPolicy.indexOf("》");
        ClickableSpan firstClickSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Only the two host frame types checked here react; with any other frame the tap
                // does nothing.
                if (frameView() instanceof KwaiLoginView) {
                    ((KwaiLoginView) frameView()).gotoShowPolicy();
                }
                if (frameView() instanceof BlackTagPhoneBindView) {
                    ((BlackTagPhoneBindView) frameView()).gotoShowPolicy();
                }

            }

            // Left empty so the default link styling (link color and underline) is not applied;
            // the ForegroundColorSpan below sets the color instead.
            @Override
            public void updateDrawState(TextPaint ds) {

            }
        };
        // The end index is +1 because setSpan's end is exclusive, so the span includes the closing
        // 》.
        spannableString.setSpan(firstClickSpan, firstPolicyStart, firstPolicyEnd + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5000")),
                firstPolicyStart, firstPolicyEnd + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // lastIndexOf picks the final pair, so any pairs between the first and the last get no
        // span.
        int secondPolicyStart = tipAddPolicy.lastIndexOf("《");
        int secondPolicyEnd = tipAddPolicy.lastIndexOf("》");
        ClickableSpan secondClickSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                if (frameView() instanceof KwaiLoginView) {
                    ((KwaiLoginView) frameView()).gotoShowOperatorPolicy(mPWFreeType);
                }
                if (frameView() instanceof BlackTagPhoneBindView) {
                    ((BlackTagPhoneBindView) frameView()).gotoShowOperatorPolicy(mPWFreeType);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {

            }
        };
        spannableString.setSpan(secondClickSpan, secondPolicyStart, secondPolicyEnd + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5000")),
                secondPolicyStart, secondPolicyEnd + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        return spannableString;
    }

    /**
     * Used when no number could be obtained: the tip becomes the generic phone-number text, with
     * only its last 《…》 pair linked to the user policy. It is applied only when the tip view
     * already exists and is not cached in mProtocol.
     */
    @Override
    protected void onGetPhoneError(int errorCode, String msg) {

        String tip = ResourceManager.getString(activity(), "kwai_opensdk_phone_num_tip");
        SpannableString spannableString = new SpannableString(tip);
        int secondPolicyStart = tip.lastIndexOf("《");
        int secondPolicyEnd = tip.lastIndexOf("》");
        ClickableSpan secondClickSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // This link reacts only inside KwaiLoginView.
                if (frameView() instanceof KwaiLoginView) {
                    ((KwaiLoginView) frameView()).gotoShowPolicy();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {

            }
        };
        spannableString.setSpan(secondClickSpan, secondPolicyStart, secondPolicyEnd + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5000")),
                secondPolicyStart, secondPolicyEnd + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        if (mProtocolTV != null) {
            mProtocolTV.setText(spannableString);
            mProtocolTV.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Always stores the tip; the live view is updated only for a non-empty value, while
     * getMainLoginView applies any non-null cached tip.
     */
    public void setProtocol(SpannableString protocol) {
        this.mProtocol = protocol;
        if (mProtocolTV != null && !TextUtils.isEmpty(protocol)) {
            mProtocolTV.setText(protocol);
        }
    }

    /**
     * May be called before the view exists; the stored text is then used when getMainLoginView
     * runs.
     */
    public void setQuickLoginText(String quickLoginText) {
        this.quickLoginText = quickLoginText;

        if (quickLoginView != null && !TextUtils.isEmpty(quickLoginText)) {
            quickLoginView.setText(quickLoginText);
        }
    }


    /**
     * Uses the same caching as setQuickLoginText; getMainLoginView may still replace this text
     * when black-tag login is hidden.
     */
    public void setAnotherPhoneLoginText(String anotherPhoneLoginText) {
        this.anotherPhoneLoginText = anotherPhoneLoginText;

        if (anotherPhoneLoginView != null && !TextUtils.isEmpty(anotherPhoneLoginText)) {
            anotherPhoneLoginView.setText(anotherPhoneLoginText);
        }
    }

    @Override
    public int getSubLoginBtnDrawable() {
        return ResourceManager.findDrawableByName(activity(), "kwai_sdk_phone");
    }

    @Override
    public KwaiLoginType getLoginType() {
        return mKwaiLoginType;
    }

    /**
     * Empty label for the base layout's text view; the view this type returns shows its own
     * buttons instead.
     */
    @Override
    public String getTxtInMainLoginType() {
        return "";
    }


}
