/*
 * Defines the two log event kinds with the codes they are reported under, plus constant aliases
 * that event builders such as Logger use.
 */
package com.kuaishou.game.security.base;

public class AppConstants {

    /**
     * 日志事件类型，code即上报的logId
     */
    public enum EventType {
        TRACK("1"),
        ERROR("2");

        private final String code;

        EventType(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }

    public static final EventType eventTrackID = EventType.TRACK;
    public static final EventType errorID = EventType.ERROR;
}
