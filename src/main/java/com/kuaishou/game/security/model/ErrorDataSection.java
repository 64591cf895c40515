/*
 * Holds an error code, a message and a device-info string, and writes them to JSON with toJson.
 */
package com.kuaishou.game.security.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorDataSection {

    /**
     * Kept as a String, so nothing checks that the code is a number.
     */
    private String errorCode;
    private String msg;
    private String dinfo;

    public String getDinfo() {
        return dinfo;
    }

    public void setDinfo(String dinfo) {
        this.dinfo = dinfo;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Keys are errorCode, msg and dinfo; put removes a key whose value is null, so a section with
     * nothing set serializes to {}.
     */
    public String toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("errorCode", errorCode);
            object.put("msg", msg);
            object.put("dinfo", dinfo);
            return object.toString();
        } catch (JSONException e) {
            // NOTE: It should never happen
            return object.toString();
        }
    }

    @Override
    public String toString() {
        // errorCode prints without quotes, unlike msg and dinfo, and a null field prints as null.
        return "ErrorDataSection{" +
                "errorCode=" + errorCode +
                ", msg='" + msg + '\'' +
                ", dinfo='" + dinfo + '\'' +
                '}';
    }
}
