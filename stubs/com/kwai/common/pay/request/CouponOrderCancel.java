/*
 * Stand-in for the channel SDK's coupon release request (com.kwai.common.pay.request), served by
 * KwaiHttp.
 */
package com.kwai.common.pay.request;

import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.pay.model.CouponCancelResult;

public interface CouponOrderCancel {
    @KwaiHttp.Request(path = "coupon/orderCancel", fields = {"app_id", "order_id"})
    KwaiHttp.Call<CouponCancelResult> cancelCouponOrder(String appId, String orderId);
}
