/*
 * Plain holder for an alert: type picks the handler in AlertDispatcher, next to a code and a
 * message; the ints default to 0 and the message to null.
 */
package com.kuaishou.game.security.core.action;

public class AlertInfo {
    private int type;
    private int code;
    private String message;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
