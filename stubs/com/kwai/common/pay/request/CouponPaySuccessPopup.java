/*
 * Stand-in for the channel SDK's pay-success coupon request (com.kwai.common.pay.request), served
 * by KwaiHttp.
 */
package com.kwai.common.pay.request;

import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.pay.model.CouponPaySuccessPopupResult;

public interface CouponPaySuccessPopup {
    @KwaiHttp.Request(path = "coupon/paySuccessPopup", fields = {"app_id", "order_id"})
    KwaiHttp.Call<CouponPaySuccessPopupResult> couponPaySuccessPop(String appId, String orderId);
}
