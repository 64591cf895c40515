/*
 * Stand-in for the channel SDK's anti-addiction status (com.kwai.common.antiaddict.AddictionInfo).
 */
package com.kwai.common.antiaddict;

public class AddictionInfo {
    private final String message;

    public AddictionInfo(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
