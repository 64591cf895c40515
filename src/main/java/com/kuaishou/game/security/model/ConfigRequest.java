/*
 * Builds an immutable config request and serializes it to JSON. Callers get a ConfigRequestBuilder
 * from newBuilder, chain setters and call build. The private constructor copies every builder
 * field through the builder's static getters, so later changes to the builder do not reach a
 * request already built. toJson writes the thirteen fields under fixed keys, and toString gives a
 * readable dump.
 */
package com.kuaishou.game.security.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigRequest {
    // 时间戳
    private final long timestamp;
    private final String kpn;
    private final String sdkVer;
    private final int configVer;
    // 包名
    private final String pkgName;
    private final String did;
    private final String egid;
    private final String uid;
    // 设备参数信息
    private final String dInfo;
    // 平台
    private final String platform;
    private final String appVer;
    private final String rid;
    private final int poVer;

    /**
     * The static getters are called through the builder reference; fields never set arrive as 0 or
     * null.
     */
    private ConfigRequest(ConfigRequestBuilder builder) {
        this.timestamp = builder.getTimestamp(builder);
        this.kpn = builder.getKpn(builder);
        this.sdkVer = builder.getSdkVer(builder);
        this.configVer = builder.getConfigVer(builder);
        this.pkgName = builder.getPkgName(builder);
        this.did = builder.getDid(builder);
        this.egid = builder.getEgid(builder);
        this.uid = builder.getUid(builder);
        this.dInfo = builder.getDInfo(builder);
        this.platform = builder.getPlatform(builder);
        this.appVer = builder.getAppVer(builder);
        this.rid = builder.getRid(builder);
        this.poVer = builder.getPoVer(builder);
    }

    public static ConfigRequestBuilder newBuilder() {
        return new ConfigRequestBuilder();
    }

    /**
     * org.json's put with a null value removes the key, so unset string fields are left out, while
     * unset numbers appear as 0. For example, a request built with only setTimestamp(5) serializes
     * to timestamp 5, configVer 0 and poVer 0, with no string keys.
     */
    public String toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("timestamp", timestamp);
            object.put("kpn", kpn);
            object.put("sdkVer", sdkVer);
            object.put("configVer", configVer);
            object.put("pkgName", pkgName);
            object.put("did", did);
            object.put("egid", egid);
            object.put("uid", uid);
            object.put("dInfo", dInfo);
            object.put("platform", platform);
            object.put("appVer", appVer);
            object.put("rid", rid);
            object.put("poVer", poVer);

            return object.toString();
        } catch (JSONException e) {
            // NOTE: It should never happen
            return object.toString();
        }
    }

    @Override
    public String toString() {
        return "ConfigRequestModel{" +
                "timestamp=" + timestamp +
                ", kpn='" + kpn + '\'' +
                ", sdkVer='" + sdkVer + '\'' +
                ", configVer=" + configVer +
                ", pkgName='" + pkgName + '\'' +
                ", did='" + did + '\'' +
                ", egid='" + egid + '\'' +
                ", uid='" + uid + '\'' +
                ", dInfo='" + dInfo + '\'' +
                ", platform='" + platform + '\'' +
                ", appVer='" + appVer + '\'' +
                ", rid='" + rid + '\'' +
                ", poVer='" + poVer + '\'' +
                '}';
    }

    /**
     * Mutable holder whose setters return this for chaining; its constructor is private, so
     * callers outside ConfigRequest get instances from newBuilder. The static getters take the
     * builder as a parameter rather than reading this.
     */
    public static class ConfigRequestBuilder {
        private long timestamp;
        private String kpn;
        private String sdkVer;
        private int configVer;
        private String pkgName;
        private String did;
        private String egid;
        private String uid;
        private String dInfo;
        private String platform;
        private String appVer;
        private String rid;
        private int poVer;

        private ConfigRequestBuilder() {
            // hide
        }

        /**
         * Static reads used by ConfigRequest's constructor; each returns the stored field of the
         * builder passed in, and a null builder throws NullPointerException.
         */
        public static String getPkgName(ConfigRequestBuilder builder) {
            return builder.pkgName;
        }

        public static long getTimestamp(ConfigRequestBuilder builder) {
            return builder.timestamp;
        }

        public static String getKpn(ConfigRequestBuilder builder) {
            return builder.kpn;
        }

        public static String getSdkVer(ConfigRequestBuilder builder) {
            return builder.sdkVer;
        }

        public static int getConfigVer(ConfigRequestBuilder builder) {
            return builder.configVer;
        }

        public static String getDid(ConfigRequestBuilder builder) {
            return builder.did;
        }

        public static String getEgid(ConfigRequestBuilder builder) {
            return builder.egid;
        }

        public static String getUid(ConfigRequestBuilder builder) {
            return builder.uid;
        }

        public static String getAppVer(ConfigRequestBuilder builder) {
            return builder.appVer;
        }

        public static String getDInfo(ConfigRequestBuilder builder) {
            return builder.dInfo;
        }

        public static String getRid(ConfigRequestBuilder builder) {
            return builder.rid;
        }

        public static String getPlatform(ConfigRequestBuilder builder) {
            return builder.platform;
        }

        public static int getPoVer(ConfigRequestBuilder builder) {
            return builder.poVer;
        }

        /**
         * Setters overwrite any earlier value, so calling one twice keeps the last value.
         */
        public ConfigRequestBuilder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public ConfigRequestBuilder setKpn(String kpn) {
            this.kpn = kpn;
            return this;
        }

        public ConfigRequestBuilder setSdkVer(String sdkVer) {
            this.sdkVer = sdkVer;
            return this;
        }

        public ConfigRequestBuilder setConfigVer(int configVer) {
            this.configVer = configVer;
            return this;
        }

        public ConfigRequestBuilder setPkgName(String pkgName) {
            this.pkgName = pkgName;
            return this;
        }

        public ConfigRequestBuilder setDid(String did) {
            this.did = did;
            return this;
        }

        public ConfigRequestBuilder setEgid(String egid) {
            this.egid = egid;
            return this;
        }

        public ConfigRequestBuilder setUid(String uid) {
            this.uid = uid;
            return this;
        }

        public ConfigRequestBuilder setDInfo(String dInfo) {
            this.dInfo = dInfo;
            return this;
        }

        public ConfigRequestBuilder setPlatform(String platform) {
            this.platform = platform;
            return this;
        }

        public ConfigRequestBuilder setAppVer(String appVer) {
            this.appVer = appVer;
            return this;
        }

        public ConfigRequestBuilder setRid(String rid) {
            this.rid = rid;
            return this;
        }

        public ConfigRequestBuilder setPoVer(int poVer) {
            this.poVer = poVer;
            return this;
        }

        /**
         * Each call makes a new request from the current builder state, so one builder can produce
         * several requests that differ only where setters were called in between.
         */
        public ConfigRequest build() {
            return new ConfigRequest(this);
        }
    }
}
