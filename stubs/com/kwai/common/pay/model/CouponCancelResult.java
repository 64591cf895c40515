/*
 * Stand-in for the channel SDK's coupon release answer (com.kwai.common.pay.model), read by Gson
 * from the channel server's JSON: {"code":1,"msg":"..."}.
 */
package com.kwai.common.pay.model;

public class CouponCancelResult {
    private int code;
    private String msg;

    public int getCode() { return code; }
    public String getMsg() { return msg; }
}
