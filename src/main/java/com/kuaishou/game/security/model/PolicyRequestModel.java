/*
 * Collects the fields of a policy request and turns them into JSON for sending. newBuilder() hands
 * out a fresh builder, chained setters fill its twelve fields, and build() copies them into a new
 * model through the builder's static getters. toJson() then writes each field under a key equal to
 * its name. Fields never set keep Java defaults: timestamp and configVer are 0 and every string is
 * null. The model has no setters, so changing a value means building a new model.
 */
package com.kuaishou.game.security.model;

import org.json.JSONException;
import org.json.JSONObject;

public class PolicyRequestModel {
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


    /**
     * Private, so models only come from build(). Each builder field is copied at that moment, so
     * later setter calls on the same builder do not reach a model that already exists.
     */
    private PolicyRequestModel(PolicyRequestBuilder builder) {
        this.timestamp = PolicyRequestModel.PolicyRequestBuilder.getTimestamp(builder);
        this.kpn = PolicyRequestModel.PolicyRequestBuilder.getKpn(builder);
        this.sdkVer = PolicyRequestModel.PolicyRequestBuilder.getSdkVer(builder);
        this.configVer = PolicyRequestModel.PolicyRequestBuilder.getConfigVer(builder);
        this.pkgName = PolicyRequestModel.PolicyRequestBuilder.getPkgName(builder);
        this.did = PolicyRequestModel.PolicyRequestBuilder.getDid(builder);
        this.egid = PolicyRequestModel.PolicyRequestBuilder.getEgid(builder);
        this.uid = PolicyRequestModel.PolicyRequestBuilder.getUid(builder);
        this.dInfo = PolicyRequestModel.PolicyRequestBuilder.getDInfo(builder);
        this.platform = PolicyRequestModel.PolicyRequestBuilder.getPlatform(builder);
        this.appVer = PolicyRequestModel.PolicyRequestBuilder.getAppVer(builder);
        this.rid = PolicyRequestModel.PolicyRequestBuilder.getRid(builder);
    }

    /**
     * Each call returns a new builder holding only defaults. Builders are never shared between
     * calls.
     */
    public static PolicyRequestModel.PolicyRequestBuilder newBuilder() {
        return new PolicyRequestModel.PolicyRequestBuilder();
    }

    /**
     * With org.json, putting a null value removes the key. An unset string field is therefore left
     * out of the output rather than written as null, while the two numeric fields are always
     * present. For example, a timestamp that was never set is written as "timestamp":0.
     */
    public String toJson() {
        JSONObject object = new JSONObject();
        try{
            object.put("timestamp", this.timestamp);
            object.put("kpn", this.kpn);
            object.put("sdkVer", this.sdkVer);
            object.put("configVer", this.configVer);
            object.put("pkgName", this.pkgName);
            object.put("did", this.did);
            object.put("egid", this.egid);
            object.put("uid", this.uid);
            object.put("dInfo", this.dInfo);
            object.put("platform", this.platform);
            object.put("appVer", this.appVer);
            object.put("rid", this.rid);
            return object.toString();
        }catch(JSONException e){

        }

        // Reached only after a JSONException. It returns whatever keys were put before the
        // failure, so callers always get a JSON string and never the exception.
        return object.toString();
    }

    /**
     * Debug text only. Unlike toJson, it prints unset strings as 'null' and shows every field,
     * including uid and dInfo.
     */
    @Override
    public String toString() {
        return "PolicyRequestModel{" +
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
                '}';
    }

    /**
     * Mutable collector with one field per model field. Each setter returns this so calls can be
     * chained. Nothing is synchronized, so one builder should be filled by one thread.
     */
    public static class PolicyRequestBuilder {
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

        /**
         * Private. A builder is obtained through PolicyRequestModel.newBuilder().
         */
        private PolicyRequestBuilder() {
        }

        /**
         * Any long is accepted without a check. The shown caller passes
         * System.currentTimeMillis().
         */
        public PolicyRequestBuilder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public PolicyRequestBuilder setKpn(String kpn) {
            this.kpn = kpn;
            return this;
        }

        public PolicyRequestBuilder setSdkVer(String sdkVer) {
            this.sdkVer = sdkVer;
            return this;
        }

        public PolicyRequestBuilder setPkgName(String pkgName) {
            this.pkgName = pkgName;
            return this;
        }

        public PolicyRequestBuilder setDid(String did) {
            this.did = did;
            return this;
        }

        public PolicyRequestBuilder setEgid(String egid) {
            this.egid = egid;
            return this;
        }

        public PolicyRequestBuilder setUid(String uid) {
            this.uid = uid;
            return this;
        }

        public PolicyRequestBuilder setDInfo(String dInfo) {
            this.dInfo = dInfo;
            return this;
        }

        public PolicyRequestBuilder setPlatform(String platform) {
            this.platform = platform;
            return this;
        }

        public PolicyRequestBuilder setAppVer(String appVer) {
            this.appVer = appVer;
            return this;
        }

        public PolicyRequestBuilder setRid(String rid) {
            this.rid = rid;
            return this;
        }

        /**
         * configVer is the only int field. StrategyRequester fills it from PolicyStore's policy
         * version.
         */
        public PolicyRequestBuilder setConfigVer(int configVer) {
            this.configVer = configVer;
            return this;
        }

        /**
         * Can be called more than once, and each call makes an independent model from the current
         * values. No field is checked, so an empty builder still yields a model.
         */
        public PolicyRequestModel build() {
            return new PolicyRequestModel(this);
        }

        /**
         * These getters are static and take the builder as an argument. The model constructor is
         * their only shown caller, but they are public, so any code holding a builder can read its
         * values.
         */
        public static long getTimestamp(PolicyRequestModel.PolicyRequestBuilder builder) {
            return builder.timestamp;
        }

        public static String getKpn(PolicyRequestModel.PolicyRequestBuilder builder) {
            return builder.kpn;
        }

        public static String getAppVer(PolicyRequestModel.PolicyRequestBuilder builder) {
            return builder.appVer;
        }

        public static String getRid(PolicyRequestModel.PolicyRequestBuilder builder) {
            return builder.rid;
        }

        public static String getEgid(PolicyRequestModel.PolicyRequestBuilder builder) {
            return builder.egid;
        }

        public static int getConfigVer(PolicyRequestModel.PolicyRequestBuilder builder) {
            return builder.configVer;
        }

        public static String getSdkVer(PolicyRequestModel.PolicyRequestBuilder builder) {
            return builder.sdkVer;
        }

        public static String getPkgName(PolicyRequestModel.PolicyRequestBuilder builder) {
            return builder.pkgName;
        }

        public static String getDid(PolicyRequestModel.PolicyRequestBuilder builder) {
            return builder.did;
        }

        public static String getUid(PolicyRequestModel.PolicyRequestBuilder builder) {
            return builder.uid;
        }

        public static String getDInfo(PolicyRequestModel.PolicyRequestBuilder builder) {
            return builder.dInfo;
        }

        public static String getPlatform(PolicyRequestModel.PolicyRequestBuilder builder) {
            return builder.platform;
        }
    }
}
