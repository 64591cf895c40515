/*
 * Plain holder for game-supplied parameters layered on the kpn and user id inherited from
 * IdentityBean. Every field starts null, is set only through its setter, and is not validated.
 */
package com.kuaishou.game.security.bean;

/**
 * 游戏传入的初始化参数
 */
public class BaseBean extends IdentityBean {
    private String appKey;
    private String gameId;
    private String roleId;
    private String channel;
    private String did;
    private String event;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    /**
     * The getter name differs from the field and the setter: it returns exactly the value stored
     * by setEvent.
     */
    public String getEventParams() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }
}
