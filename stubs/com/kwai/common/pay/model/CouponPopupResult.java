/*
 * Stand-in for the channel SDK's coupon popup answer (com.kwai.common.pay.model.CouponPopupResult),
 * read by Gson from the channel server's JSON: {"result":1,"floating":"...","count":2,"popupType":1,
 * "popupModel":{"title":..,"tip":..,"description":..,"h5SMessage":..,"h5Schema":..,"coupons":[{"icon":
 * "<image url>","title":..,"effective_time":..,"useCondition":..,"preValueText":"¥","value":"10","tag":..}]}}.
 */
package com.kwai.common.pay.model;

import java.util.List;

public class CouponPopupResult {
    private int result;
    private String floating;
    private int count;
    private int popupType;
    private PopupModel popupModel;

    public int getResult() { return result; }
    public String getFloating() { return floating; }
    public int getCount() { return count; }
    public int getPopupType() { return popupType; }
    public PopupModel getPopupModel() { return popupModel; }

    public static class PopupModel {
        private String title, tip, description, h5SMessage, h5Schema;
        private List<Coupon> coupons;

        public String getTitle() { return title; }
        public String getTip() { return tip; }
        public String getDescription() { return description; }
        public String getH5SMessage() { return h5SMessage; }
        public String getH5Schema() { return h5Schema; }
        public List<Coupon> getCoupons() { return coupons; }
    }

    public static class Coupon {
        private String icon, title, effective_time, useCondition, preValueText, value, tag;

        public String getIcon() { return icon; }
        public String getTitle() { return title; }
        public String getEffective_time() { return effective_time; }
        public String getUseCondition() { return useCondition; }
        public String getPreValueText() { return preValueText; }
        public String getValue() { return value; }
        public String getTag() { return tag; }
    }
}
