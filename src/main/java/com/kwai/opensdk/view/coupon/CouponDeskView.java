package com.kwai.opensdk.view.coupon;

/**
 * Keys of the bundle that the pay desk gives the coupon list (CouponListView): the usable coupons
 * as JSON, and the id of the coupon chosen so far.
 */
public class CouponDeskView {
    public static final String KEY_PRODUCT_COUPON = "key_product_coupon";
    public static final String KEY_SELECT_COUPON_ID = "key_select_coupon_id";
}
