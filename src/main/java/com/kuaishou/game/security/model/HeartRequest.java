/*
 * Builds an immutable HeartRequest and serializes it to JSON, in the same builder style as
 * ConfigRequest. newBuilder returns a HeartRequestBuilder whose setters chain, and build copies
 * all eleven builder fields into final fields through the builder's static getters. toJson writes
 * them under fixed keys, and toString gives a readable dump.
 */
package com.kuaishou.game.security.model;

import org.json.JSONException;
import org.json.JSONObject;

public class HeartRequest {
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
    // 时间戳
    private final long timestamp;
    private final String appVer;
    private final String rid;

    /**
     * Copies every builder field; unset strings stay null and an unset timestamp is 0.
     */
    private HeartRequest(HeartRequestBuilder builder) {
        this.kpn = builder.getKpn(builder);
        this.platform = builder.getPlatform(builder);
        this.sdkVer = builder.getSdkVer(builder);
        this.pkgName = builder.getPkgName(builder);
        this.did = builder.getDid(builder);
        this.egid = builder.getEgid(builder);
        this.uid = builder.getUid(builder);
        this.dinfo = builder.getDinfo(builder);
        this.timestamp = builder.getTimestamp(builder);
        this.appVer = builder.getAppVer(builder);
        this.rid = builder.getRid(builder);
    }

    public static HeartRequest.HeartRequestBuilder newBuilder() {
        return new HeartRequest.HeartRequestBuilder();
    }

    /**
     * put with a null value drops the key, so only strings that were set appear, and timestamp is
     * always written, as 0 if never set. A request built with setKpn("k") and nothing else
     * serializes to kpn k and timestamp 0.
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
        return "HeartRequestModel{" +
                "kpn='" + kpn + '\'' +
                ", platform='" + platform + '\'' +
                ", sdkVer='" + sdkVer + '\'' +
                ", pkgName='" + pkgName + '\'' +
                ", did='" + did + '\'' +
                ", egid='" + egid + '\'' +
                ", uid='" + uid + '\'' +
                ", dinfo='" + dinfo + '\'' +
                ", timestamp=" + timestamp +
                ", appVer='" + appVer + '\'' +
                ", rid='" + rid + '\'' +
                '}';
    }

    /**
     * Builder with a private constructor, reached through newBuilder. Setters return this so calls
     * chain, and the getters are static and read the builder passed to them.
     */
    public static class HeartRequestBuilder {
        private String kpn;
        private String platform;
        private String sdkVer;
        private String pkgName;
        private String did;
        private String egid;
        private String uid;
        private String dinfo;
        private long timestamp;
        private String appVer;
        private String rid;

        /**
         * Private, so callers outside HeartRequest get builders through newBuilder.
         */
        private HeartRequestBuilder() {
            // hide
        }

        /**
         * Each static getter returns the field of the builder passed in; passing null throws
         * NullPointerException.
         */
        public static String getKpn(HeartRequest.HeartRequestBuilder builder) {
            return builder.kpn;
        }

        public static long getTimestamp(HeartRequest.HeartRequestBuilder builder) {
            return builder.timestamp;
        }

        public static String getPlatform(HeartRequest.HeartRequestBuilder builder) {
            return builder.platform;
        }

        public static String getRid(HeartRequest.HeartRequestBuilder builder) {
            return builder.rid;
        }

        public static String getSdkVer(HeartRequest.HeartRequestBuilder builder) {
            return builder.sdkVer;
        }

        public static String getPkgName(HeartRequest.HeartRequestBuilder builder) {
            return builder.pkgName;
        }

        public static String getDid(HeartRequest.HeartRequestBuilder builder) {
            return builder.did;
        }

        public static String getEgid(HeartRequest.HeartRequestBuilder builder) {
            return builder.egid;
        }

        public static String getUid(HeartRequest.HeartRequestBuilder builder) {
            return builder.uid;
        }

        public static String getDinfo(HeartRequest.HeartRequestBuilder builder) {
            return builder.dinfo;
        }

        public static String getAppVer(HeartRequest.HeartRequestBuilder builder) {
            return builder.appVer;
        }

        /**
         * Setters overwrite earlier values, so the last call wins.
         */
        public HeartRequest.HeartRequestBuilder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public HeartRequest.HeartRequestBuilder setKpn(String kpn) {
            this.kpn = kpn;
            return this;
        }

        public HeartRequest.HeartRequestBuilder setSdkVer(String sdkVer) {
            this.sdkVer = sdkVer;
            return this;
        }

        public HeartRequest.HeartRequestBuilder setPkgName(String pkgName) {
            this.pkgName = pkgName;
            return this;
        }

        public HeartRequest.HeartRequestBuilder setDid(String did) {
            this.did = did;
            return this;
        }

        public HeartRequest.HeartRequestBuilder setEgid(String egid) {
            this.egid = egid;
            return this;
        }

        public HeartRequest.HeartRequestBuilder setUid(String uid) {
            this.uid = uid;
            return this;
        }

        public HeartRequest.HeartRequestBuilder setPlatform(String platform) {
            this.platform = platform;
            return this;
        }

        public HeartRequest.HeartRequestBuilder setAppVer(String appVer) {
            this.appVer = appVer;
            return this;
        }

        public HeartRequest.HeartRequestBuilder setRid(String rid) {
            this.rid = rid;
            return this;
        }

        public HeartRequest.HeartRequestBuilder setDinfo(String dinfo) {
            this.dinfo = dinfo;
            return this;
        }

        /**
         * Each call builds a new request from the builder's current fields, so reusing the builder
         * after build does not change earlier requests.
         */
        public HeartRequest build() {
            return new HeartRequest(this);
        }

    }
}
