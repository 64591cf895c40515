/*
 * Stand-in for the channel SDK's usable coupons (com.kwai.common.pay.model.CouponUsableResult), read
 * by Gson from the channel server's JSON: {"coupons":[<coupon>,..]}; a coupon in JSON: {"id":..,"title":..,"effective_time":<ms>,"noneffective_time":<ms>,
 * "use_condition":..,"value":<fen>,"yuanValue":"5","tag":..}. A coupon row is useCoupon unless set
 * otherwise.
 */
package com.kwai.common.pay.model;

import java.util.List;

public class CouponUsableResult {
    private List<CouponsBean> coupons;

    public List<CouponsBean> getCoupons() { return coupons; }

    public static class CouponsBean {
        private String id, title, use_condition, yuanValue, tag;
        private long effective_time, noneffective_time, value;
        private boolean select;
        private boolean useCoupon = true;

        public String getId() { return id; }
        public String getTitle() { return title; }
        public long getEffective_time() { return effective_time; }
        public long getNoneffective_time() { return noneffective_time; }
        public String getUse_condition() { return use_condition; }
        public long getValue() { return value; }
        public String getYuanValue() { return yuanValue; }
        public String getTag() { return tag; }
        public boolean isSelect() { return select; }
        public void setSelect(boolean select) { this.select = select; }
        public boolean isUseCoupon() { return useCoupon; }
        public void setUseCoupon(boolean useCoupon) { this.useCoupon = useCoupon; }
    }
}
