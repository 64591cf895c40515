/*
 * Builds a floating button widget from a layout holding a FloatImageView, a coupon text label and
 * a red dot. Callers can set the coupon text, toggle the label and dot, and dock the widget to the
 * left or right. initView caches the layout params of the root, the label and the dot once.
 * setFloatState then edits those same objects in place to change gravity, margins and
 * RelativeLayout anchor rules. Both margins are converted to pixels once at construction, and the
 * image view is exposed so callers can drive it directly.
 */
package com.kwai.opensdk.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.manager.ResourceManager;
import com.kwai.common.utils.KwaiUtil;
import com.kwai.sdk.Util;

public class FloatLayout extends FrameLayout {
    private ViewGroup rootLayout;
    private FloatImageView floatImageView;
    private TextView couponInfoTV;
    private View redView;
    /**
     * Gap between the label and the image on the docked side, 8dp converted by KwaiUtil.dp2px.
     */
    private int couponTVMargin;
    /**
     * Negative 3dp, so the red dot overlaps the image edge instead of sitting beside it.
     */
    private int redMargin;
    private ViewGroup.LayoutParams layoutParams;
    private ViewGroup.LayoutParams couponInfoTVLayoutParams;
    private ViewGroup.LayoutParams redViewLayoutParams;

    public FloatLayout(Context context) {
        this(context, null);
    }

    public FloatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates into this FrameLayout itself, so the XML views become its children. This must
        // come before initView, whose findViewById calls search those children.
        inflate(context, ResourceManager.findLayoutByName(context, "kwai_float_view_layout"),
                this);
        couponTVMargin = KwaiUtil.dp2px(8);
        redMargin = -KwaiUtil.dp2px(3);
        initView();
    }

    private void initView() {
        rootLayout = findViewById(ResourceManager.findIdByName(getContext(),
                "rl_rootlayout"));
        // Cached rather than replaced: setFloatState edits this same params object instead of
        // calling setLayoutParams.
        layoutParams = rootLayout.getLayoutParams();
        floatImageView = findViewById(ResourceManager.findIdByName(getContext(),
                "iv_floativ"));
        couponInfoTV = findViewById(ResourceManager.findIdByName(getContext(),
                "tv_coupon_info"));
        Drawable drawable = getResources().getDrawable(ResourceManager.findDrawableByName(getContext(), "kwai_coupon_icon"));
        // setCompoundDrawables needs explicit bounds, unlike the WithIntrinsicBounds variant. Here
        // the icon spans 14dp wide and 1dp to 12dp vertically.
        drawable.setBounds(0, KwaiUtil.dp2px(1), KwaiUtil.dp2px(14), KwaiUtil.dp2px(12));
        couponInfoTV.setCompoundDrawables(drawable, null, null, null);
        couponInfoTVLayoutParams = couponInfoTV.getLayoutParams();
        redView = findViewById(ResourceManager.findIdByName(getContext(),
                "view_red"));
        redViewLayoutParams = redView.getLayoutParams();
    }

    /**
     * 设置优惠券的text
     */
    public void setCouponText(String couponText) {
        // Non-empty text goes through Util.getColorClickSpannableString with a null second
        // argument, while null or "" clears the label.
        if (!TextUtils.isEmpty(couponText)) {
            CharSequence text = Util.getColorClickSpannableString(couponText, null);
            Flog.e("All_", " setCouponText : " + text);
            couponInfoTV.setText(text);
        } else {
            Flog.e("All_", " setCouponText empty");
            couponInfoTV.setText("");
        }
    }

    /**
     * 控制优惠券是否显示。true显示
     */
    public void setShowCouponInfo(boolean showCouponInfo) {
        Flog.e("All_", " showCouponInfo :" + showCouponInfo);
        // GONE rather than INVISIBLE, so a hidden label takes no space beside the image.
        couponInfoTV.setVisibility(showCouponInfo ? VISIBLE : GONE);
    }

    /**
     * 设置利益点是否展示，true 展示
     */
    public void showRedDot(boolean showRedView) {
        // Guarded against a missing view; with no red dot in the layout, the call does nothing.
        if (redView != null) {
            redView.setVisibility(showRedView ? VISIBLE : GONE);
        }
    }

    /**
     * 设置浮窗的方向
     * @param state 取值范围： 0 默认。1 靠左。2 靠右。
     */
    public void setFloatState(int state) {
        // State 0 only clears the image background; gravity, margins and anchor rules left by an
        // earlier 1 or 2 stay. Any value other than 0, 1 or 2 changes nothing.
        if(state == 0){
            floatImageView.setBackgroundResource(0);
        } else if (state == 1) {
            // LayoutParams here is FrameLayout.LayoutParams, since the root's parent is this
            // FrameLayout. The cast therefore applies whenever the inflated root sits directly
            // inside it.
            if (layoutParams instanceof LayoutParams) {
                ((LayoutParams) layoutParams).gravity =  Gravity.LEFT | Gravity.CENTER_VERTICAL;
            }
            // Left dock puts the label right of the image with a leading 8dp gap. LEFT_OF is
            // removed first so a rule left from a prior right dock does not remain alongside
            // RIGHT_OF.
            if (couponInfoTVLayoutParams instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) couponInfoTVLayoutParams).setMargins(couponTVMargin, 0,
                        0, 0);
                ((RelativeLayout.LayoutParams) couponInfoTVLayoutParams).removeRule(RelativeLayout.LEFT_OF);
                ((RelativeLayout.LayoutParams) couponInfoTVLayoutParams).addRule(RelativeLayout.RIGHT_OF, floatImageView.getId());
                // The direction is flipped to LTR together with the anchor change, so children lay
                // out from the left edge.
                rootLayout.setLayoutDirection(LAYOUT_DIRECTION_LTR);
            }
            // The red dot follows the label's rules, but its negative left margin pulls it 3dp
            // over the image.
            if (redViewLayoutParams instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) redViewLayoutParams).setMargins(redMargin, 0,
                        0, 0);
                ((RelativeLayout.LayoutParams) redViewLayoutParams).removeRule(RelativeLayout.LEFT_OF);
                ((RelativeLayout.LayoutParams) redViewLayoutParams).addRule(RelativeLayout.RIGHT_OF, floatImageView.getId());
                rootLayout.setLayoutDirection(LAYOUT_DIRECTION_LTR);
            }
            floatImageView.setBackgroundResource(ResourceManager.findDrawableByName(getContext(),
                    "kwai_float_view_left_bg"));
        } else if (state == 2) {
            // Right dock mirrors the left case: right gravity, LEFT_OF anchors, trailing margins
            // and RTL direction.
            if (layoutParams instanceof LayoutParams) {
                ((LayoutParams) layoutParams).gravity =  Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            }
            if (couponInfoTVLayoutParams instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) couponInfoTVLayoutParams).setMargins(0, 0,
                        couponTVMargin, 0);
                ((RelativeLayout.LayoutParams) couponInfoTVLayoutParams).removeRule(RelativeLayout.RIGHT_OF);
                ((RelativeLayout.LayoutParams) couponInfoTVLayoutParams).addRule(RelativeLayout.LEFT_OF,floatImageView.getId());
                rootLayout.setLayoutDirection(LAYOUT_DIRECTION_RTL);
            }
            if (redViewLayoutParams instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) redViewLayoutParams).setMargins(0, 0,
                        redMargin, 0);
                ((RelativeLayout.LayoutParams) redViewLayoutParams).removeRule(RelativeLayout.RIGHT_OF);
                ((RelativeLayout.LayoutParams) redViewLayoutParams).addRule(RelativeLayout.LEFT_OF, floatImageView.getId());
                rootLayout.setLayoutDirection(LAYOUT_DIRECTION_RTL);
            }
            // The background drawable also switches to the right-docked variant.
            floatImageView.setBackgroundResource(ResourceManager.findDrawableByName(getContext(), "kwai_float_view_right_bg"));
        }
    }
    /**
     * Returns the same image view found in initView, so callers can attach touch or image changes
     * directly.
     */
    public FloatImageView getFloatImageView() {
        return floatImageView;
    }
}
