/*
 * One log event: its kind from AppConstants.EventType plus a trackId string, on top of the
 * inherited kpn and user id.
 */
package com.kuaishou.game.security.bean;

import com.kuaishou.game.security.base.AppConstants;

/**
 * 上报的日志事件：事件类型与trackId（采集到的数据或错误信息）
 */
public class EventBean extends IdentityBean {
    /**
     * Null until set; Logger sets it to the error kind.
     */
    private AppConstants.EventType eventType;
    private String trackId;

    public AppConstants.EventType getEventType() {
        return eventType;
    }

    public void setEventType(AppConstants.EventType eventType) {
        this.eventType = eventType;
    }

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }
}
