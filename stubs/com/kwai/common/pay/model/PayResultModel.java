/*
 * Stand-in for the channel SDK's pay result (com.kwai.common.pay.model).
 */
package com.kwai.common.pay.model;

public class PayResultModel {
    private final String extension;

    public PayResultModel(String extension) {
        this.extension = extension;
    }

    public String getExtension() {
        return extension;
    }
}
