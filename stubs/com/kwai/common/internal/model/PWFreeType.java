/*
 * Stand-in for the channel SDK's one-tap login operators (com.kwai.common.internal.model.PWFreeType):
 * a SIM's operator by its MCC and MNC, null for any other.
 */
package com.kwai.common.internal.model;

public enum PWFreeType {
    CMCC, CUCC, CTCC;

    public static PWFreeType of(String simOperator) {
        switch (String.valueOf(simOperator)) {
            case "46000": case "46002": case "46004": case "46007": case "46008":
                return CMCC;
            case "46001": case "46006": case "46009":
                return CUCC;
            case "46003": case "46005": case "46011":
                return CTCC;
            default:
                return null;
        }
    }
}
