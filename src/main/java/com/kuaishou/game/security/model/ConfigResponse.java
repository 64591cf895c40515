/*
 * Holds a config reply: a status code, a message and an optional ConfigData payload, each set and
 * read through plain accessors. ConfigData carries the config text together with a timestamp,
 * version, type and two flags. These are public fields that the accessors also read and write.
 * Nothing here parses or validates the values.
 */
package com.kuaishou.game.security.model;

public class ConfigResponse {
    private int code;
    private String msg;
    /**
     * Null until setData is called, and getData returns null until then.
     */
    private ConfigData data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(ConfigData data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public ConfigData getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Prints data=null for a response without data, such as an error reply.
     */
    @Override
    public String toString() {
        return "ConfigResponseBean{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Fields are public, so writes can bypass the setters; configVer is kept as a String here,
     * while ConfigRequest sends it as an int.
     */
    public static class ConfigData {
        public String config;
        // 时间戳
        public long timestamp;
        public String configVer;
        public String configType;
        public boolean dynamic;
        public boolean hotfixStatus;

        public String getConfig() {
            return config;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public void setConfig(String config) {
            this.config = config;
        }

        public void setDynamic(boolean dynamic) {
            this.dynamic = dynamic;
        }

        public String getConfigType() {
            return configType;
        }

        public void setConfigType(String configType) {
            this.configType = configType;
        }

        public void setHotfixStatus(boolean hotfixStatus) {
            this.hotfixStatus = hotfixStatus;
        }

        public String getConfigVer() {
            return configVer;
        }

        public void setConfigVer(String configVer) {
            this.configVer = configVer;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public boolean isDynamic() {
            return dynamic;
        }

        public boolean isHotfixStatus() {
            return hotfixStatus;
        }

        @Override
        public String toString() {
            // Prints the whole config text, which can make the output long.
            return "ConfigData{" +
                    "timestamp=" + timestamp +
                    ", configVer='" + configVer + '\'' +
                    ", configType='" + configType + '\'' +
                    ", config='" + config + '\'' +
                    ", dynamic=" + dynamic +
                    ", hotfixStatus=" + hotfixStatus +
                    '}';
        }
    }
}
