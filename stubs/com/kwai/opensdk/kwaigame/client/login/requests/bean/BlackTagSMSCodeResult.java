/*
 * Stand-in for the black-tag passport's code request answer (…login.requests.bean.BlackTagSMSCodeResult).
 */
package com.kwai.opensdk.kwaigame.client.login.requests.bean;

public class BlackTagSMSCodeResult {
    private final int result;
    private final String error_msg;

    public BlackTagSMSCodeResult(int result, String error_msg) {
        this.result = result;
        this.error_msg = error_msg;
    }

    public boolean isSuccess() {
        return result == 1;
    }

    public int getResult() {
        return result;
    }

    public String getError_msg() {
        return error_msg;
    }
}
