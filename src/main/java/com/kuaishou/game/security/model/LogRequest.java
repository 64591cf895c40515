/*
 * Builds an immutable log request and serializes it to JSON, with the same builder pattern as
 * ConfigRequest and HeartRequest. newBuilder returns a LogRequestBuilder that chained setters
 * fill. build copies its thirteen fields into final fields through the static getters. Besides the
 * shared identifier fields, it carries logId and dataSection, both plain strings.
 */
package com.kuaishou.game.security.model;

import org.json.JSONException;
import org.json.JSONObject;

public class LogRequest {
    private final String kpn;
    private final String platform;
    private final String sdkVer;
    // 包名
    private final String pkgName;
    private final String did;
    private final String egid;
    private final String uid;
    // 设备参数信息
    private final String dinfo;
    /**
     * Written under the logId key; no format is enforced.
     */
    private final String logId;
    /**
     * A String, so toJson writes it as a quoted JSON string. JSON text placed here, such as
     * ErrorDataSection.toJson output, is escaped rather than nested as an object.
     */
    private final String dataSection;
    // 时间戳
    private final long timestamp;
    private final String appVer;
    private final String rid;

    /**
     * Unset strings arrive as null and an unset timestamp as 0.
     */
    private LogRequest(LogRequestBuilder builder) {
        this.kpn = builder.getKpn(builder);
        this.platform = builder.getPlatform(builder);
        this.sdkVer = builder.getSdkVer(builder);
        this.pkgName = builder.getPkgName(builder);
        this.did = builder.getDid(builder);
        this.egid = builder.getEgid(builder);
        this.uid = builder.getUid(builder);
        this.dinfo = builder.getDinfo(builder);
        this.logId = builder.getLogId(builder);
        this.dataSection = builder.getDataSection(builder);
        this.timestamp = builder.getTimestamp(builder);
        this.appVer = builder.getAppVer(builder);
        this.rid = builder.getRid(builder);
    }

    public static LogRequestBuilder newBuilder() {
        return new LogRequestBuilder();
    }

    /**
     * Keys follow the field names, with dinfo in lower case as in HeartRequest. put removes null
     * strings, so a request with only logId "a" and dataSection "{}" gives those two keys plus
     * timestamp 0.
     */
    public String toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("kpn", kpn);
            object.put("platform", platform);
            object.put("sdkVer", sdkVer);
            object.put("pkgName", pkgName);
            object.put("did", did);
            object.put("egid", egid);
            object.put("uid", uid);
            object.put("dinfo", dinfo);
            object.put("logId", logId);
            object.put("dataSection", dataSection);
            object.put("timestamp", timestamp);
            object.put("appVer", appVer);
            object.put("rid", rid);

            return object.toString();
        } catch (JSONException e) {
            // NOTE: It should never happen
            return object.toString();
        }
    }

    @Override
    public String toString() {
        return "LogRequestModel{" +
                "kpn='" + kpn + '\'' +
                ", platform='" + platform + '\'' +
                ", sdkVer='" + sdkVer + '\'' +
                ", pkgName='" + pkgName + '\'' +
                ", did='" + did + '\'' +
                ", egid='" + egid + '\'' +
                ", uid='" + uid + '\'' +
                ", dinfo='" + dinfo + '\'' +
                ", logId='" + logId + '\'' +
                ", dataSection='" + dataSection + '\'' +
                ", timestamp=" + timestamp +
                ", appVer='" + appVer + '\'' +
                ", rid='" + rid + '\'' +
                '}';
    }

    /**
     * Mutable builder with a private constructor; setters return this for chaining, and the static
     * getters read the fields of the builder passed in.
     */
    public static class LogRequestBuilder {
        private String kpn;
        private String platform;
        private String sdkVer;
        private String pkgName;
        private String did;
        private String egid;
        private String uid;
        private String dinfo;
        private String logId;
        private String dataSection;
        private long timestamp;
        private String appVer;
        private String rid;

        /**
         * Private, so code outside LogRequest gets builders through newBuilder.
         */
        private LogRequestBuilder() {
            // hide
        }

        /**
         * Static reads used by LogRequest's constructor; a null argument throws
         * NullPointerException.
         */
        public static String getKpn(LogRequestBuilder builder) {
            return builder.kpn;
        }

        public static String getPlatform(LogRequestBuilder builder) {
            return builder.platform;
        }

        public static String getSdkVer(LogRequestBuilder builder) {
            return builder.sdkVer;
        }

        public static String getPkgName(LogRequestBuilder builder) {
            return builder.pkgName;
        }

        public static String getDid(LogRequestBuilder builder) {
            return builder.did;
        }

        public static String getEgid(LogRequestBuilder builder) {
            return builder.egid;
        }

        public static String getUid(LogRequestBuilder builder) {
            return builder.uid;
        }

        public static String getDinfo(LogRequestBuilder builder) {
            return builder.dinfo;
        }

        public static String getLogId(LogRequestBuilder builder) {
            return builder.logId;
        }

        public static String getDataSection(LogRequestBuilder builder) {
            return builder.dataSection;
        }

        public static long getTimestamp(LogRequestBuilder builder) {
            return builder.timestamp;
        }

        public static String getAppVer(LogRequestBuilder builder) {
            return builder.appVer;
        }

        public static String getRid(LogRequestBuilder builder) {
            return builder.rid;
        }

        /**
         * Setters replace any earlier value, so the last call wins.
         */
        public LogRequestBuilder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public LogRequestBuilder setKpn(String kpn) {
            this.kpn = kpn;
            return this;
        }

        public LogRequestBuilder setSdkVer(String sdkVer) {
            this.sdkVer = sdkVer;
            return this;
        }

        public LogRequestBuilder setPkgName(String pkgName) {
            this.pkgName = pkgName;
            return this;
        }

        public LogRequestBuilder setDid(String did) {
            this.did = did;
            return this;
        }

        public LogRequestBuilder setEgid(String egid) {
            this.egid = egid;
            return this;
        }

        public LogRequestBuilder setUid(String uid) {
            this.uid = uid;
            return this;
        }

        public LogRequestBuilder setLogId(String logId) {
            this.logId = logId;
            return this;
        }

        /**
         * Stored as given; nothing checks that the string is valid JSON.
         */
        public LogRequestBuilder setDataSection(String dataSection) {
            this.dataSection = dataSection;
            return this;
        }

        public LogRequestBuilder setPlatform(String platform) {
            this.platform = platform;
            return this;
        }

        public LogRequestBuilder setAppVer(String appVer) {
            this.appVer = appVer;
            return this;
        }

        public LogRequestBuilder setRid(String rid) {
            this.rid = rid;
            return this;
        }

        public LogRequestBuilder setDinfo(String dinfo) {
            this.dinfo = dinfo;
            return this;
        }

        /**
         * Builds a new request from the current builder state; later setter calls do not affect
         * requests already built.
         */
        public LogRequest build() {
            return new LogRequest(this);
        }
    }
}
