/*
 * Stand-in for the channel SDK's web view share options (com.kwai.common.internal.web.model).
 */
package com.kwai.common.internal.web.model;

public enum AllInWebViewShareOption {
    NONE(0);

    private final int value;

    AllInWebViewShareOption(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
