/*
 * Stand-in for the channel SDK's request of an order's usable coupons (com.kwai.common.pay.request),
 * served by KwaiHttp.
 */
package com.kwai.common.pay.request;

import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.pay.model.CouponUsableResult;

public interface CouponUsable {
    @KwaiHttp.Request(path = "coupon/usable", fields = {"app_id", "order_id", "product_id", "price"})
    KwaiHttp.Call<CouponUsableResult> usableCoupons(String appId, String orderId, String productId, int price);
}
