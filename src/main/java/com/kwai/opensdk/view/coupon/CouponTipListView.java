/*
 * Builds a dialog-style view that lists coupons passed in a Bundle, with an optional message line
 * that can open a web page and an optional footer tip that opens a user-center web activity. The
 * constructor reads the Bundle: coupon JSON parsed with Gson, icon bitmaps and display texts. It
 * also registers a lifecycle listener. attachActivity must run before getView returns anything,
 * because it inflates the layout, fills the title, message, list and footer, and reports a show
 * event. CouponListAdapter pairs each coupon with the bitmap at the same index and hands both to
 * CouponViewHolder, which binds one row. finish releases the bitmaps through CouponManager and
 * unregisters the listener.
 */
package com.kwai.opensdk.view.coupon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.kwai.common.ActivityLifeCycleListenerImpl;
import com.kwai.common.KwaiGameSDK;
import com.kwai.common.internal.config.CommonConfig;
import com.kwai.common.internal.config.CommonConfigManager;
import com.kwai.common.internal.gson.Gson;
import com.kwai.common.internal.manager.ResourceManager;
import com.kwai.common.internal.report.SDKReport;
import com.kwai.common.internal.view.FrameView;
import com.kwai.common.internal.web.AllInWebViewClient;
import com.kwai.common.internal.web.AllInWebViewConfig;
import com.kwai.common.internal.web.KwaiWebViewActivity;
import com.kwai.common.internal.web.model.AllInWebViewOrientation;
import com.kwai.common.internal.web.model.AllInWebViewShareOption;
import com.kwai.common.internal.web.model.AllInWebViewWindowStyle;
import com.kwai.common.pay.model.CouponPopupResult.Coupon;
import com.kwai.common.utils.KwaiUtil;
import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.common.Constant;
import com.kwai.opensdk.coupon.CouponManager;
import com.kwai.sdk.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 优惠券列表upi
 */
public class CouponTipListView extends FrameView {

    /**
     * Bundle keys the caller uses to pass data in: KEY_ICON_COUPON holds a parcelable Bitmap list,
     * KEY_LIST_COUPON a JSON array of coupons, and the rest plain strings.
     */
    public static final String KEY_ICON_COUPON = "key_bitmap";
    public static final String KEY_LIST_COUPON = "key_couponList";
    public static final String KEY_H5 = "key_h5";
    public static final String KEY_TIP = "key_tip";
    public static final String KEY_H5_MESSAGE = "key_h5_message";
    public static final String KEY_MESSAGE = "key_message";
    public static final String KEY_TITLE = "key_title";

    /**
     * Icons in the same order as the coupons, or null when the bundle holds none; each one is
     * handed back to CouponManager in finish.
     */
    private final List<Bitmap> iconBitmaps;

    /**
     * Stays null when the bundle has no coupon JSON, in which case the title counts zero and the
     * adapter keeps its empty list.
     */
    private ArrayList<Coupon> couponList;

    private String tips;
    private String h5Url;
    private String h5Message;
    private String message;
    private String title;

    private View mRootView;
    private RelativeLayout containerFL;
    private TextView titleTV;
    private TextView txFooter;
    private TextView h5TV;
    private ImageView closeBtn;
    private ListView listView;
    /**
     * Vertical padding in pixels last applied to containerFL; it is reset to 0 for portrait on
     * every call.
     */
    private int padding;

    /**
     * Registered at the end of the constructor and removed in finish, so it only reacts while this
     * view is open.
     */
    private final ActivityLifeCycleListenerImpl lifeCycleListener;
    private Activity mActivity;

    public CouponTipListView(Activity activity, Bundle bundle) {
        super(activity, bundle);

        iconBitmaps = bundle.getParcelableArrayList(KEY_ICON_COUPON);
        String couponListJson = bundle.getString(KEY_LIST_COUPON);

        //如果优惠券为空硬更/软更界面改提示语
        if (!TextUtils.isEmpty(couponListJson)) {
            // The anonymous TypeToken keeps the generic element type, so Gson builds Coupon
            // objects rather than generic maps.
            couponList = new Gson()
                    .fromJson(couponListJson, new TypeToken<List<Coupon>>() {
                    }.getType());

            // A parse that yields null becomes an empty list, so the title count and the adapter
            // see zero coupons instead of a missing list.
            if (null == couponList) {
                couponList = new ArrayList<>();
            }
        }

        // The counted default applies only when no title is supplied; for example, three parsed
        // coupons give a title containing 3, and no coupon JSON gives 0.
        title = bundle.getString(KEY_TITLE, "你有" + (null == couponList ? 0 : couponList.size()) + "张优惠卷待使用");
        tips = bundle.getString(KEY_TIP, "");
        h5Url = bundle.getString(KEY_H5, "");
        h5Message = bundle.getString(KEY_H5_MESSAGE, "");
        message = bundle.getString(KEY_MESSAGE, "");

        lifeCycleListener = new ActivityLifeCycleListenerImpl() {
            @Override
            public void onConfigurationChanged(final Activity activity, Configuration newConfig) {
                super.onConfigurationChanged(activity, newConfig);
                // Re-applies padding whenever the device rotates: landscape adds space above and
                // below the container, and portrait removes it.
                setContainerPadding(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
            }

            @Override
            public void onResume(Activity activity) {
                super.onResume(activity);

                // listView is null until attachActivity has inflated the layout; the cast relies
                // on initView having set a CouponListAdapter, and the refresh rebinds the rows on
                // resume.
                if (null != listView) {
                    ((CouponListAdapter) listView.getAdapter()).notifyDataSetChanged();
                }
            }
        };
        KwaiGameSDK.addActivityLifeCycleListener(lifeCycleListener);
    }

    /**
     * Releases each icon through CouponManager before the base finish, then unregisters the
     * listener. The close button, the confirm button and both text links all close the view
     * through this method.
     */
    @Override
    public void finish() {
        //注销优惠券Bitmap回收
        if (null != iconBitmaps) {
            for (Bitmap bitmap : iconBitmaps) {
                CouponManager.getInstance().removeBitmap(bitmap);
            }
        }

        super.finish();

        if (lifeCycleListener != null) {
            KwaiGameSDK.removeActivityLifeCycleListener(lifeCycleListener);
        }
    }

    /**
     * The activity is stored before initView because every inflation and resource lookup there
     * uses it; the show event is reported with an empty traceId.
     */
    @Override
    public void attachActivity(Activity activity) {
        super.attachActivity(activity);
        mActivity = activity;
        initView();

        HashMap<String, String> params = new HashMap<>();
        params.put("traceId", "");
        SDKReport.report("allin_sdk_coupon_reminder_show", params);
    }

    /**
     * For example, landscape gives dp2px(22) pixels at the top and bottom. When it is called
     * before inflation, the value is stored and only the padding is skipped.
     */
    private void setContainerPadding(boolean isLandscape) {
        padding = 0;

        if (isLandscape) {
            padding = KwaiUtil.dp2px(22);
        }

        if (null != containerFL) {
            containerFL.setPadding(0, padding, 0, padding);
        }
    }

    private void initView() {
        // The layout and each view are found by resource name through ResourceManager rather than
        // by compiled ids.
        mRootView = LayoutInflater.from(mActivity).inflate(ResourceManager.findLayoutByName(mActivity, "kwai_coupon_tip_list_layout"), null);
        containerFL = mRootView.findViewById(ResourceManager.findIdByName(mActivity, "fl_container"));
        titleTV = mRootView.findViewById(ResourceManager.findIdByName(mActivity, "tv_title"));
        txFooter = mRootView.findViewById(ResourceManager.findIdByName(mActivity, "tx_footer"));
        listView = mRootView.findViewById(ResourceManager.findIdByName(mActivity, "lv_listview"));
        h5TV = mRootView.findViewById(ResourceManager.findIdByName(mActivity, "tv_h5_message"));
        closeBtn = mRootView.findViewById(ResourceManager.findIdByName(mActivity, "close_btn"));
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // There are three cases. With both link text and a URL, the message and link text become
        // one clickable string. With only a message, it is shown as plain text. Otherwise the line
        // is hidden.
        if (!h5Message.isEmpty() && !h5Url.isEmpty()) {
            SpannableStringBuilder spannableStringBuilder =  Util.getColorClickSpannableString(message + "&&" + h5Message + "&&", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(h5Url)) {
                        return;
                    }
                    // Opens h5Url full screen with automatic orientation, the toolbar and progress
                    // bar visible, and sharing off, then closes this view.
                    AllInWebViewConfig config = new AllInWebViewConfig();
                    config.setWindowStyle(AllInWebViewWindowStyle.FullScreen);
                    config.setOrientation(AllInWebViewOrientation.AUTO);
                    config.setShareValue(AllInWebViewShareOption.NONE.getValue());
                    config.setHideProgressBar(false);
                    config.setHideToolBar(false);
                    AllInWebViewClient client = new AllInWebViewClient(getActivity(), config, null);
                    client.openUrl(h5Url);
                    finish();
                }
            });
            // Clickable spans in a TextView only receive taps when LinkMovementMethod is set; the
            // transparent highlight hides the pressed background.
            h5TV.setMovementMethod(LinkMovementMethod.getInstance());
            h5TV.setHighlightColor(mActivity.getResources().getColor(android.R.color.transparent));
            h5TV.setText(spannableStringBuilder);
        } else if(!message.isEmpty()) {
            h5TV.setText(message);
        }else{
            h5TV.setVisibility(View.GONE);
        }


        // When couponList is null, setDatas ignores it and the list shows no rows.
        CouponListAdapter adapter = new CouponListAdapter(mActivity);
        setTitleInfo();
        adapter.setDatas(couponList, iconBitmaps);

        listView.setAdapter(adapter);

        // Orientation is inferred from the current pixel size, so for example 2400 by 1080 counts
        // as landscape; later rotations arrive through the lifecycle listener.
        DisplayMetrics dm = mRootView.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        boolean isLand = screenWidth > screenHeight;
        setContainerPadding(isLand);

        setFooterInfo();

        TextView confirm = mRootView.findViewById(ResourceManager.findIdByName(mActivity, "tv_confirm"));
        // Reports the click event with an empty traceId before closing.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, String> params = new HashMap<>();
                params.put("traceId", "");
                SDKReport.report("allin_sdk_coupon_reminder_click", params);
                finish();
            }
        });
    }

    private void setTitleInfo() {
        // The title goes through the same span helper as the other texts, but with no click
        // listener.
        SpannableStringBuilder ss = Util.getColorClickSpannableString(title, null);
        titleTV.setText(ss);
    }

    private void setFooterInfo() {
        // A null or empty tip hides the footer entirely.
        if (!TextUtils.isEmpty(tips)) {
            txFooter.setMovementMethod(LinkMovementMethod.getInstance());
            txFooter.setHighlightColor(mActivity.getResources().getColor(android.R.color.transparent));
            SpannableStringBuilder spannableString = Util.getColorClickSpannableString(tips, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, KwaiWebViewActivity.class);
                    Bundle data = new Bundle();
                    data.putBoolean("extra_need_show_title", true);
                    data.putString("extra_title",
                            ResourceManager.getString(mActivity, "kwai_opensdk_user_center"));
                    // The redirect URL is built at click time from the app id, the current game
                    // token's id and token, and the user-center URL chosen by the config's change
                    // flag, so it uses whichever token is current at that moment.
                    final String url = Constant.getGameRedirectUrl(CommonConfigManager.getAppId(),
                            KwaiAPIFactory.getGameToken().getGameId(),
                            KwaiAPIFactory.getGameToken().getGameToken(),
                            Constant.getUserCenterUrl(CommonConfig.getInstance().getHasChange()));
                    data.putString("extra_url", url);
                    data.putInt("extra_request_code", 1003);

                    intent.putExtras(data);
                    mActivity.startActivity(intent);
                    finish();
                }
            });
             txFooter.setText(spannableString);

        } else {
            txFooter.setVisibility(View.GONE);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public View getView() {
        return mRootView;
    }

    /**
     * Rows come from the adapter's own copies of the lists, so changes to the caller's lists have
     * no effect until setDatas is called again.
     */
    public static class CouponListAdapter extends BaseAdapter {

        private Context mContext;
        private List<Coupon> datas = new ArrayList<>();
        private List<Bitmap> icons = new ArrayList<>();

        /**
         * Stored here and passed to each newly created CouponViewHolder.
         */
        private View.OnClickListener mCheckChangeListener;

        private CouponListAdapter(Context context) {
            mContext = context;
        }

        public void setDatas(List<Coupon> list, List<Bitmap> icons) {
            // A null list leaves the current rows and icons unchanged instead of clearing them. A
            // null icon list leaves the rows without icons.
            if (null != list) {
                datas.clear();
                datas.addAll(list);
                this.icons.clear();
                if (null != icons) {
                    this.icons.addAll(icons);
                }
                notifyDataSetChanged();
            }
        }

        public void setOnCheckedChangeListener(View.OnClickListener listener) {
            mCheckChangeListener = listener;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // A row's position doubles as its id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // Recycled row views are reused. The holder kept in the view's tag means the
            // findViewById lookups run once per inflated row rather than on each bind.
            if (null == v) {
                v = LayoutInflater.from(mContext).inflate(ResourceManager.findLayoutByName(mContext, "kwai_coupon_tip_list_item_layout"), parent, false);
            }

            CouponViewHolder viewHolder = (CouponViewHolder) v.getTag();

            if (null == viewHolder) {
                viewHolder = new CouponViewHolder(v, mCheckChangeListener);
                v.setTag(viewHolder);
            }

            // icons is read by the same position as datas, so each bitmap must sit at its coupon's
            // index; a row past the end of the bitmap list gets no icon.
            viewHolder.setData(datas.get(position), position < icons.size() ? icons.get(position) : null);
            return v;
        }
    }

    /**
     * Holds the views of one coupon row and binds a Coupon and its icon to them.
     */
    public static class CouponViewHolder {
        private View rootView;
        private TextView couponNameTV;
        private TextView couponDateTV;
        private TextView couponPriceTV;
        private TextView couponLimitTV;
        private CornerLayout leftCornerLayout;
        private CornerLayout rightCornerLayout;
        private ImageView couponIconImg;
        private TextView couponTagTV;


        CouponViewHolder(View v, final View.OnClickListener listener) {
            rootView = v;
            initView();
        }

        private void initView() {

            couponNameTV = rootView.findViewById(ResourceManager.findIdByName(rootView.getContext(), "tv_coupon_name"));
            couponDateTV = rootView.findViewById(ResourceManager.findIdByName(rootView.getContext(), "tv_coupon_date"));
            couponPriceTV = rootView.findViewById(ResourceManager.findIdByName(rootView.getContext(), "tv_coupon_price"));
            couponLimitTV = rootView.findViewById(ResourceManager.findIdByName(rootView.getContext(), "tv_coupon_limit"));
            leftCornerLayout = rootView.findViewById(ResourceManager.findIdByName(rootView.getContext(), "left_cornerlayout"));
            rightCornerLayout = rootView.findViewById(ResourceManager.findIdByName(rootView.getContext(), "right_cornerlayout"));
            couponIconImg = rootView.findViewById(ResourceManager.findIdByName(rootView.getContext(), "img_icon"));
            leftCornerLayout = rootView.findViewById(ResourceManager.findIdByName(rootView.getContext(), "left_cornerlayout"));
            rightCornerLayout = rootView.findViewById(ResourceManager.findIdByName(rootView.getContext(), "right_cornerlayout"));
            couponTagTV = rootView.findViewById(ResourceManager.findIdByName(rootView.getContext(), "tx_des"));

            //左侧方角调优
            int outerRadius = KwaiUtil.dp2px(10);
            int innerRadius = KwaiUtil.dp2px(5);
            int pathPadding = KwaiUtil.dp2px(4);
            leftCornerLayout.setRadius(outerRadius, outerRadius, -innerRadius, -innerRadius);
            leftCornerLayout.setRadiusPadding(pathPadding, pathPadding, pathPadding, pathPadding);
            leftCornerLayout.setRoundPaintColor(false, false, true, true,
                    Color.parseColor("#0D000000"));
            rightCornerLayout.setRadius(-innerRadius, -innerRadius, outerRadius, outerRadius);

        }

        public void setData(Coupon coupon, Bitmap bitmap) {
            if (null != coupon) {
                couponNameTV.setText(coupon.getTitle());
                couponDateTV.setText(coupon.getEffective_time());
                couponLimitTV.setText(coupon.getUseCondition());

                // The prefix is placed before the value, so a prefix "¥" and value 10 give "¥10".
                // Because priceStr starts with the prefix, indexOf returns 0, and only the
                // prefix's first character is set to 12 dip.
                String priceStr = coupon.getPreValueText() + coupon.getValue();

                SpannableString priceSS = new SpannableString(priceStr);
                if(!coupon.getPreValueText().isEmpty()) {
                    priceSS.setSpan(new AbsoluteSizeSpan(12, true),
                            priceStr.indexOf(coupon.getPreValueText()),
                            priceStr.indexOf(coupon.getPreValueText()) + 1,
                            0);
                }
                couponPriceTV.setText(priceSS);

                // A null bitmap clears the image, which keeps a recycled row from showing another
                // coupon's icon.
                couponIconImg.setImageBitmap(bitmap);

                // The tag is shown only when it is non-empty; otherwise it is hidden, so a
                // recycled row does not keep an earlier coupon's tag.
                if(!TextUtils.isEmpty(coupon.getTag())) {
                    couponTagTV.setText(coupon.getTag());
                    couponTagTV.setVisibility(View.VISIBLE);
                }else {
                    couponTagTV.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Formats a millisecond timestamp as year.month.day using the default locale and time
         * zone, and returns an empty string if formatting throws.
         */
        private String getDateFormat(long timestamp) {
            try {
                Date date = new Date(timestamp);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
                return sdf.format(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }
    }
}
