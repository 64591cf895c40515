/*
 * Holds a reply with a status code, a message and an optional HeartData payload. HeartData keeps a
 * timestamp, a state, two counts, a time limit and an adData string in private fields with
 * accessors. No method checks or converts these values.
 */
package com.kuaishou.game.security.model;

public class HeartResponse {
    private int code;
    private String msg;
    private HeartData data;

    /**
     * Returns 0 when setCode is never called.
     */
    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(HeartData data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public HeartData getData() {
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
        return "HeartResponseBean{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Unlike ConfigData, all fields are private, so the setters are the only way to fill them.
     */
    public static class HeartData {
        // 时间戳
        private long timestamp;
        private int state;
        private int macCount;
        private int sacCount;
        private int timeLimit;
        /**
         * May be null; toString then prints ad='null'.
         */
        private String adData;

        public String getAdData() {
            return adData;
        }

        public void setAdData(String adData) {
            this.adData = adData;
        }

        public void setMacCount(int macCount) {
            this.macCount = macCount;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public int getMacCount() {
            return macCount;
        }

        public void setSacCount(int sacCount) {
            this.sacCount = sacCount;
        }

        public int getSacCount() {
            return sacCount;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }

        public void setTimeLimit(int timeLimit) {
            this.timeLimit = timeLimit;
        }

        public int getTimeLimit() {
            return timeLimit;
        }

        public long getTimestamp() {
            return timestamp;
        }

        @Override
        public String toString() {
            // Uses short labels: ts for timestamp, st for state, mac and sac for the two counts,
            // tl for timeLimit and ad for adData.
            return "Data{" +
                    "ts=" + timestamp +
                    ", st=" + state +
                    ", mac=" + macCount +
                    ", sac=" + sacCount +
                    ", tl=" + timeLimit +
                    ", ad='" + adData + '\'' +
                    '}';
        }
    }
}
