/*
 * Shows the coupons usable for a purchase, taken as a JSON array from the Bundle, and lets the
 * user pick one and send it back. The constructor parses the list and registers an orientation
 * listener. attachActivity then builds the view, appends a "no coupon" row, preselects a row and
 * shows either the list or an empty placeholder. Row taps move the selected flag and refresh the
 * title. Confirm sends the chosen bean as JSON to the router callback and finishes. finish also
 * unregisters the listener. dataList, selectCouponBean, lastSelectPosition and isUserSelect are
 * shared by initView, the click listener and setTitleInfo.
 */
package com.kwai.opensdk.view.coupon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.kwai.common.ActivityLifeCycleListenerImpl;
import com.kwai.common.KwaiGameSDK;
import com.kwai.common.internal.gson.Gson;
import com.kwai.common.internal.manager.ResourceManager;
import com.kwai.common.internal.report.SDKReport;
import com.kwai.common.internal.router.KwaiRouter;
import com.kwai.common.internal.router.KwaiRouterCatalog;
import com.kwai.common.internal.view.FrameView;
import com.kwai.common.pay.model.CouponUsableResult;
import com.kwai.common.utils.KwaiUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CouponListView extends FrameView {

    /**
     * JSON array of coupons read from the bundle; it is parsed only once, in the constructor.
     */
    private String mProductCoupon;
    /**
     * Id compared with each row's id in initView to choose the row that starts selected.
     */
    private String mSelectCouponId = "";

    private ListView listView;
    private ViewGroup emptyLayout;
    private TextView titleTV;
    private Activity mActivity;
    private View mRootView ;
    /**
     * Rows behind the list. After initView it holds the parsed coupons followed by one extra "no
     * coupon" row. It stays empty when no JSON was given, which leads to the empty layout.
     */
    private ArrayList<CouponUsableResult.CouponsBean> dataList = new ArrayList<>();
    private FrameLayout containerFL;
    // fl_container 的上边距 px
    private int paddingTop;
    /**
     * Kept in a final field so finish can unregister the same instance that the constructor added.
     */
    private final ActivityLifeCycleListenerImpl lifeCycleListener;

    public CouponListView(Activity context, Bundle bundle) {
        super(context, bundle);
        if(bundle != null){
            mProductCoupon = bundle.getString(CouponDeskView.KEY_PRODUCT_COUPON);
            mSelectCouponId = bundle.getString(CouponDeskView.KEY_SELECT_COUPON_ID);
            if(!TextUtils.isEmpty(mProductCoupon)){
                dataList = new Gson().fromJson(
                        mProductCoupon, new TypeToken<List<CouponUsableResult.CouponsBean>>() {
                        }.getType());
                // Falls back to an empty list if the parse gives null, so later isEmpty checks
                // stay valid.
                if(dataList == null){
                    dataList = new ArrayList<>();
                }
            }
        }
        // Reapplies the container padding on each orientation change, so landscape gets the
        // smaller top gap.
        lifeCycleListener = new ActivityLifeCycleListenerImpl(){
            @Override
            public void onConfigurationChanged(Activity activity, Configuration newConfig) {
                super.onConfigurationChanged(activity, newConfig);
                setContainerPadding(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
            }
        };
        KwaiGameSDK.addActivityLifeCycleListener(lifeCycleListener);
    }

    @Override
    public void finish() {
        super.finish();
        // Pairs with the registration in the constructor; without it the SDK would keep calling
        // back into a finished view.
        if(lifeCycleListener != null){
            KwaiGameSDK.removeActivityLifeCycleListener(lifeCycleListener);
        }
    }

    @Override
    public void attachActivity(Activity activity) {
        super.attachActivity(activity);
        mActivity = activity;
        initView();

        // No parsed coupons means only the empty placeholder is shown; otherwise the title and
        // list are shown.
        showCouponOrEmptyLayout(dataList.isEmpty());

        HashMap<String, String> params = new HashMap<>();
        // The selection-screen report is sent with an empty traceId.
        params.put("traceId", "");
        SDKReport.report("allin_sdk_coupon_verification_select", params);
    }

    /**
     * The two states are exclusive. The placeholder is shown alone, or the title and list are
     * shown together.
     */
    private void showCouponOrEmptyLayout(boolean isShowEmptyLayout){
       if(isShowEmptyLayout){
           emptyLayout.setVisibility(View.VISIBLE);
           titleTV.setVisibility(View.GONE);
           listView.setVisibility(View.GONE);
       }else{
           emptyLayout.setVisibility(View.GONE);
           titleTV.setVisibility(View.VISIBLE);
           listView.setVisibility(View.VISIBLE);
       }
    }

    /**
     * Example: horizontal true gives dp2px(10), false gives dp2px(100). Before initView
     * containerFL is null, so an early orientation change only updates the field.
     */
    private void setContainerPadding(boolean horizontal) {
        paddingTop = KwaiUtil.dp2px(100);
        if (horizontal) {
            paddingTop = KwaiUtil.dp2px(10);
        }else{
            paddingTop = KwaiUtil.dp2px(100);
        }
        if (containerFL != null) {
            containerFL.setPadding(0, paddingTop, 0, 0);
        }
    }

    private void initView() {
        mRootView = LayoutInflater.from(mActivity)
                .inflate(ResourceManager.findLayoutByName(mActivity, "kwai_coupon_list_layout"),
                        null);


        containerFL = mRootView.findViewById(ResourceManager.findIdByName(mActivity, "fl_container"));
        // The orientation check below then recomputes the padding, treating width greater than
        // height as landscape.
        containerFL.setPadding(0, paddingTop, 0 ,0);
        DisplayMetrics metrics = mRootView.getResources().getDisplayMetrics();
        setContainerPadding(metrics.widthPixels > metrics.heightPixels);
        titleTV = mRootView.findViewById(ResourceManager.findIdByName(mActivity, "tv_title"));
        emptyLayout = mRootView.findViewById(ResourceManager.findIdByName(mActivity, "fl_empty"));
        listView = mRootView.findViewById(ResourceManager.findIdByName(mActivity, "lv_listview"));
        final CouponListAdapter adapter = new CouponListAdapter(mActivity);

        // Selection setup runs only when coupons exist. The appended bean has useCoupon false and
        // becomes the last row. Example: 3 coupons give 4 rows, with "no coupon" at index 3.
        if(!dataList.isEmpty()){
            selectCouponBean = dataList.get(0);
            CouponUsableResult.CouponsBean couponsBean = new CouponUsableResult.CouponsBean();
            couponsBean.setUseCoupon(false);
            dataList.add(couponsBean);
            // The first row whose id matches wins. If none matches, selectCouponBean stays the
            // first row and lastSelectPosition keeps its default 0, so both still point at row 0.
            for (int i = 0 ; i < dataList.size() ; i ++){
                if(mSelectCouponId.equals(dataList.get(i).getId())){
                    selectCouponBean = dataList.get(i);
                    lastSelectPosition = i;
                    break;
                }
            }

            // isUserSelect is still false here, so the title uses the "automatically selected"
            // wording.
            setTitleInfo();

            //选中指定的优惠券，找不到时默认第一个
            selectCouponBean.setSelect(true);
        }

        // The adapter copies the references into its own list. Flag changes on dataList items
        // therefore show after notifyDataSetChanged.
        adapter.setDatas(dataList);
        listView.setAdapter(adapter);

        final TextView confirmTV = mRootView.findViewById(ResourceManager.findIdByName(mActivity, "tv_confirm"));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Tapping the row that is already selected does nothing. Otherwise the flag moves
                // from the old row to the new one, and the position is remembered for the next
                // swap.
                if(position != lastSelectPosition){
                    selectCouponBean = dataList.get(position);
                    selectCouponBean.setSelect(true);
                    dataList.get(lastSelectPosition).setSelect(false);
                    lastSelectPosition = position;
                    adapter.notifyDataSetChanged();
                    // Switches the title to the "selected" wording from now on.
                    isUserSelect = true;
                    setTitleInfo();
                }
            }
        });

        confirmTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Serializes the selected bean, which may be the "no coupon" row with useCoupon
               // false, and hands it to the callback registered under VIEW_COUPON_LIST before
               // closing.
               KwaiRouter.getInstance().get(KwaiRouterCatalog.VIEW_COUPON_LIST).callback(new Gson().toJson(selectCouponBean));
               finish();
            }
        });
    }


    /**
     * Caches one list row's child views. It is created once per inflated row and stored as that
     * row's tag.
     */
    public static class CouponViewHolder {

        private LinearLayout couponLayout;
        private TextView noCouponTV;
        private TextView couponNameTV;
        private TextView couponDateTV;
        private TextView couponPriceTV;
        private TextView couponLimitTV;
        private ImageView selectIV;
        private TextView couponTagTV;

        private View mRootView;
        private CornerLayout leftCornerLayout;
        private CornerLayout rightCornerLayout;


        CouponViewHolder(final View root, final View.OnClickListener onClickListener) {
            mRootView = root;
            initView();

        }

        private void initView() {
            couponLayout = mRootView.findViewById(ResourceManager
                    .findIdByName(mRootView.getContext(), "ll_coupon_layout"));
            noCouponTV = mRootView.findViewById(ResourceManager
                    .findIdByName(mRootView.getContext(), "tv_no_coupon"));
            couponNameTV = mRootView.findViewById(ResourceManager
                    .findIdByName(mRootView.getContext(), "tv_coupon_name"));
            couponDateTV = mRootView.findViewById(ResourceManager
                    .findIdByName(mRootView.getContext(), "tv_coupon_date"));
            couponPriceTV = mRootView.findViewById(ResourceManager
                    .findIdByName(mRootView.getContext(), "tv_coupon_price"));
            couponLimitTV = mRootView.findViewById(ResourceManager
                    .findIdByName(mRootView.getContext(), "tv_coupon_limit"));
           selectIV = mRootView.findViewById(ResourceManager
                   .findIdByName(mRootView.getContext(), "iv_select"));

            couponTagTV = mRootView.findViewById(ResourceManager
                    .findIdByName(mRootView.getContext(), "tv_coupon_tag"));
            leftCornerLayout = mRootView.findViewById(ResourceManager
                    .findIdByName(mRootView.getContext(), "left_cornerlayout"));
            rightCornerLayout = mRootView.findViewById(ResourceManager
                    .findIdByName(mRootView.getContext(), "right_cornerlayout"));

            // The two halves get mirrored radius sets: 10dp values on their outer sides and
            // negated 5dp values on the sides that face each other.
            int roundRadius = KwaiUtil.dp2px(10);
            int notchRadius = KwaiUtil.dp2px(5);

            leftCornerLayout.setRadius(roundRadius, roundRadius, -notchRadius,-notchRadius);
            rightCornerLayout.setRadius(-notchRadius, -notchRadius, roundRadius, roundRadius);
        }

        /**
         * Rows are recycled, so each visibility is set in both branches; otherwise a reused row
         * could keep the previous item's state. A null item leaves the row unchanged.
         */
        public void setData(CouponUsableResult.CouponsBean data, int position) {
            if (data != null) {
                couponNameTV.setText(data.getTitle());
                couponDateTV.setText(getDateFormat(data.getEffective_time()) + " - "
                        + getDateFormat(data.getNoneffective_time()));
                couponLimitTV.setText(data.getUse_condition());
                String moneyStr = "￥" + data.getYuanValue();
                SpannableString spannableString = new SpannableString(moneyStr);
                // Shrinks only the currency sign to 12dip. It sits at index 0, so for "￥5" the
                // span covers [0,1) and the amount keeps the layout's size.
                spannableString.setSpan(new AbsoluteSizeSpan(12, true), moneyStr.indexOf("￥"),
                        moneyStr.indexOf("￥") + 1, 0);
                couponPriceTV.setText(spannableString);
                selectIV.setSelected(data.isSelect());

                if(!TextUtils.isEmpty(data.getTag())){
                    couponTagTV.setText(data.getTag());
                    couponTagTV.setVisibility(View.VISIBLE);
                }else{
                    couponTagTV.setVisibility(View.GONE);
                }

                // The appended "no coupon" row hides the coupon body and shows the plain no-coupon
                // text instead.
                if(data.isUseCoupon()){
                    couponLayout.setVisibility(View.VISIBLE);
                    noCouponTV.setVisibility(View.GONE);
                }else{
                    couponLayout.setVisibility(View.GONE);
                    noCouponTV.setVisibility(View.VISIBLE);
                }
            }
        }


        /**
         * Formats epoch milliseconds as year.month.day in the default time zone. It returns "" if
         * formatting throws.
         */
        private String getDateFormat(long time) {
            try {
                Date date = new Date(time);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
                return sdf.format(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }
    }

    public static class CouponListAdapter extends BaseAdapter {

        private List<CouponUsableResult.CouponsBean> datas = new ArrayList<>();
        private Context mContext;
        private View.OnClickListener mCheckChangeListener;

        private CouponListAdapter(Context context) {
            mContext = context;
        }

        /**
         * A null argument is ignored, and the current rows are kept.
         */
        public void setDatas(List<CouponUsableResult.CouponsBean> couponData) {
            if (couponData != null) {
                datas.clear();
                datas.addAll(couponData);
                notifyDataSetChanged();
            }
        }

        public void setOnCheckedChangeListener(View.OnClickListener listener){
            this.mCheckChangeListener = listener;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int i) {
            return datas.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the item id.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(mContext)
                        .inflate(ResourceManager.findLayoutByName(mContext,
                                "kwai_coupon_list_item_layout"),
                                viewGroup, false);
            }
            // A recycled row already carries its holder, so lookups run only on first inflation.
            CouponViewHolder couponHolder = (CouponViewHolder) view.getTag();
            if (couponHolder == null) {
                couponHolder = new CouponViewHolder(view, mCheckChangeListener);
                view.setTag(couponHolder);
            }

            couponHolder.setData(datas.get(position), position);
            return view;
        }
    }

      /**
       * Row returned on confirm. It stays null until initView finds at least one coupon.
       */
      private CouponUsableResult.CouponsBean selectCouponBean;
      /**
       * Index of the selected row. Its default of 0 matches the fallback choice of the first row.
       */
      private int lastSelectPosition;
      /**
       * Set when the user taps another row of this list; a new list starts with the automatic
       * choice.
       */
      private boolean isUserSelect;

    /**
     * Example: a tapped coupon with yuan value 5 gives "已选择1张优惠券，将抵扣5元". Before any tap, the
     * "已自动选择" wording is used. The "no coupon" row gives "不使用优惠券".
     */
    private void setTitleInfo(){
        if(selectCouponBean == null){
            return;
        }
        if(selectCouponBean.isUseCoupon()){
            if(isUserSelect){
                titleTV.setText("已选择1张优惠券，将抵扣" + selectCouponBean.getYuanValue() + "元");
            }else{
                titleTV.setText("已自动选择1张优惠券，将抵扣" + selectCouponBean.getYuanValue() + "元");
            }
        }else{
            titleTV.setText("不使用优惠券");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View getView() {
        // Null until attachActivity has inflated the layout.
        return mRootView;
    }
}
