/*
 * Stand-in for the channel SDK's pay-success coupon answer (com.kwai.common.pay.model), read by
 * Gson from the channel server's JSON: {"code":1,"popupModel":{"title":"...","content":"..."}}.
 */
package com.kwai.common.pay.model;

public class CouponPaySuccessPopupResult {
    private int code;
    private PopupModel popupModel;

    public int getCode() { return code; }
    public PopupModel getPopupModel() { return popupModel; }

    public static class PopupModel {
        private String title, content;

        public String getTitle() { return title; }
        public String getContent() { return content; }
    }
}
