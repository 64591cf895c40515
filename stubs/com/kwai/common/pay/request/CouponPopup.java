/*
 * Stand-in for the channel SDK's coupon popup request (com.kwai.common.pay.request), served by
 * KwaiHttp.
 */
package com.kwai.common.pay.request;

import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.pay.model.CouponPopupResult;

public interface CouponPopup {
    @KwaiHttp.Request(path = "coupon/popup", fields = {"app_id", "popup"})
    KwaiHttp.Call<CouponPopupResult> couponPop(String appId, boolean popup);
}
