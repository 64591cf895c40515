/*
 * Shows a countdown to a coupon's expiry and asks the user to confirm leaving a payment that the
 * coupon would make cheaper. The constructor decodes the coupon from the bundle. attachActivity
 * builds the view, fills the savings hint and starts a one-second tick that reposts itself on the
 * root view until the expiry passes. Cancel reports an event and sends "close" through the router
 * callback. Confirm and the close icon only finish. finish removes any pending tick.
 */
package com.kwai.opensdk.view.coupon;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kwai.common.internal.gson.Gson;
import com.kwai.common.internal.manager.ResourceManager;
import com.kwai.common.internal.report.SDKReport;
import com.kwai.common.internal.router.KwaiRouter;
import com.kwai.common.internal.router.KwaiRouterCatalog;
import com.kwai.common.internal.view.FrameView;
import com.kwai.common.pay.model.CouponUsableResult;
import com.kwai.common.utils.GatewayPayUtils;

import java.util.HashMap;

public class CouponTimeLeftView extends FrameView {

    private TextView hourTV;
    private TextView minuteTV;
    private TextView secondTV;
    private TextView hintTV;
    private Activity mActivity;

    private View mRootView;
    /**
     * Decoded from "coupon_info". Its noneffective time drives the countdown, and its value fills
     * the hint.
     */
    private CouponUsableResult.CouponsBean couponsBean;
    private Runnable runnable;
    private String orderId;

    public CouponTimeLeftView(Activity context, Bundle bundle) {
        super(context, bundle);
        if (bundle != null) {
            String data = bundle.getString("coupon_info");
            orderId = bundle.getString("order_id");
            if (!TextUtils.isEmpty(data)) {
                couponsBean = new Gson().fromJson(data, CouponUsableResult.CouponsBean.class);
                // An undecodable coupon immediately reports "close" to the VIEW_COUPON_TIMELEFT
                // callback.
                if (couponsBean == null) {
                    closeCallback();
                }
            }
        }
    }

    @Override
    public void attachActivity(Activity activity) {
        super.attachActivity(activity);
        mActivity = activity;
        initView();
        setData();

        setTimeLeft();
        HashMap<String, String> params = new HashMap<>();
        params.put("traceId", "");
        SDKReport.report("allin_sdk_coupon_countdown_show", params);
    }

    /**
     * The coloured span runs from the end of the fixed prefix to the start of "，确定要走么". It covers
     * the formatted amount and "元", so only the saving is highlighted.
     */
    private void setData() {
        String hintStr =
                "本单用优惠券立省" + GatewayPayUtils.getMoneyStrWithTwoDecimal(couponsBean.getValue()) + "元，确定要走么";
        SpannableString spannableString = new SpannableString(hintStr);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFF4906")),
                "本单用优惠券立省".length(), hintStr.indexOf("，确定要走么"), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        hintTV.setText(spannableString);
    }

    /**
     * Each call schedules the next one a second later while the expiry is still ahead. Once it
     * passes, posting stops and the display settles at 00:00:00. The runnable is created once so
     * finish can remove it.
     */
    private void setTimeLeft() {
        long time = couponsBean.getNoneffective_time() - System.currentTimeMillis();
        if (time >= 0) {
            if (runnable == null) {
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        setTimeLeft();
                    }
                };
            }
            getView().postDelayed(runnable, 1000);
        }

        // Clamps an expired coupon to zero so no negative digits are shown.
        time = Math.max(0, time);

        // Hours are not wrapped at 24. For 3,725,000 ms left: hours = 1, minutes = 2, seconds = 5.
        long hours = time / 1000 / 3600;
        long minutes = time % (1000 * 3600) / 1000 / 60;
        long seconds = time % (1000 * 3600) % (1000 * 60) / 1000;
        hourTV.setText(twoDigits(hours));
        minuteTV.setText(twoDigits(minutes));
        secondTV.setText(twoDigits(seconds));
    }

    /**
     * Pads to at least two digits, for example 7 becomes "07" and 123 stays "123".
     */
    private String twoDigits(long time) {
        String text = String.valueOf(time);
        if (time < 10) {
            text = "0" + time;
        }
        return text;
    }

    private void initView() {
        mRootView = LayoutInflater.from(mActivity)
                .inflate(ResourceManager.findLayoutByName(mActivity,
                        "kwai_coupon_timeleft_layout"), null);

        ImageView closeIV =
                mRootView.findViewById(ResourceManager.findIdByName(mActivity, "iv_close"));
        // Closes without a router callback, unlike the cancel button.
        closeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        hourTV = mRootView.findViewById(ResourceManager.findIdByName(mActivity, "tv_h"));
        minuteTV = mRootView.findViewById(ResourceManager.findIdByName(mActivity, "tv_m"));
        secondTV = mRootView.findViewById(ResourceManager.findIdByName(mActivity, "tv_s"));
        hintTV = mRootView.findViewById(ResourceManager.findIdByName(mActivity, "tv_hint"));

        TextView cancelTV = mRootView.findViewById(ResourceManager.findIdByName(mActivity,
                "tv_cancel"));
        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, String> params = new HashMap<>();
                params.put("traceId", "");
                SDKReport.report("allin_sdk_coupon_countdown_cancel", params);
                closeCallback();
            }
        });

        TextView confirmTV = mRootView.findViewById(ResourceManager.findIdByName(mActivity,
                "tv_confirm"));
        confirmTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, String> params = new HashMap<>();
                params.put("traceId", "");
                SDKReport.report("allin_sdk_coupon_countdown_contine_to_pay", params);
                // Continuing to pay only closes this view; no callback is sent.
                finish();
            }
        });
    }


    @Override
    public void finish() {
        // Drops the pending tick so setTimeLeft does not keep reposting after the view is
        // finished.
        if (runnable != null) {
            getView().removeCallbacks(runnable);
        }
        super.finish();
    }

    private void closeCallback() {
        // Tells the caller the user chose to cancel, then closes the view.
        KwaiRouter.getInstance().get(KwaiRouterCatalog.VIEW_COUPON_TIMELEFT).callback("close");
        finish();
    }

    @Override
    public View getView() {
        return mRootView;
    }
}
