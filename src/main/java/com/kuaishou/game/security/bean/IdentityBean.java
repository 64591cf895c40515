/*
 * Base that every bean shown here extends; both fields stay null until their setters are called.
 */
package com.kuaishou.game.security.bean;

/**
 * 用户标识：kpn与用户ID，各请求与错误上报共用
 */
public class IdentityBean {
    private String kpn;
    private String userId;

    public String getKpn() {
        return kpn;
    }

    public void setKpn(String kpn) {
        this.kpn = kpn;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
