/*
 * Collects four device identifiers and encodes them together as one Base64 string.
 */
package com.kuaishou.game.security.model;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class DeviceInfo {
    // IMEI
    private String imei;
    // OAID
    private String oaid;
    // Android ID
    private String androidId;
    // MAC
    private String mac;

    /**
     * Concatenates the fields with no separator, so a null field becomes the text null. For
     * example, imei A, oaid B, androidId C and mac D give ABCD, which encodes to QUJDRA==. NO_WRAP
     * keeps the output on one line.
     */
    public String toBase64() {
        String s = imei + oaid + androidId + mac;
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    @Override
    public String toString() {
        return "DeviceInfo{" +
                "imei='" + imei + '\'' +
                ", oaid='" + oaid + '\'' +
                ", androidId='" + androidId + '\'' +
                ", mac='" + mac + '\'' +
                '}';
    }
}
