/*
 * Keeps the security settings in one static SecurityModels cache, filled from a JSON string that
 * PrefsStore holds under "all_config". saveConfig takes a server response and always stores its
 * flags. When the response carries a version, saveConfig also stores the version and the inner
 * config and parses the config into the cache. getConfig parses the stored string lazily the first
 * time it is asked. The remaining getters each read one stored value and return null for a null
 * context.
 */
package com.kuaishou.game.security.util;

import android.content.Context;
import android.text.TextUtils;

import com.kuaishou.game.security.KGameShield;
import com.kuaishou.game.security.base.log.Logger;
import com.kuaishou.game.security.model.SecurityModels;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigManager {

    /**
     * Set only by parseConfig; once true, getConfig returns the cache without reading preferences
     * again.
     */
    private static boolean configLoaded = false;
    /**
     * Never replaced, only changed through setters, so any caller holding the returned object sees
     * later updates made by saveConfig.
     */
    private static SecurityModels cachedConfig = new SecurityModels();

    /**
     * Keys into the outer server response for the inner config JSON, its version and its status
     * flags, as used in saveConfig.
     */
    private static final String configJsonKey = "";
    private static final String configVersionKey = "";
    private static final String configStatusKey = "";

    /**
     * On the first successful read it parses a non-empty stored "all_config" string. With nothing
     * stored, configLoaded stays false and the next call checks preferences again. A null context
     * is thrown and caught here, so it is only reported and the cache comes back unchanged.
     */
    public static SecurityModels getConfig() {
        try {
            if (!configLoaded) {
                Context context = KGameShield.getInstance().getContext();
                if (context != null) {
                    String config = (String) PrefsStore.getValue(context, "all_config", "");
                    Logger.log("config: " + config);
                    if (!TextUtils.isEmpty(config)) {
                        parseConfig(config);
                    }
                } else {
                    throw new RuntimeException("context is null");
                }
            }
        } catch (Exception e) {
            Logger.reportError(KGameShield.getInstance().getBaseBean(), KGameShield.getInstance().getContext(), e);
        }
        return cachedConfig;
    }

    public static String getStoredToken(Context context) {
        if (context == null) {
            return null;
        }
        return (String) PrefsStore.getValue(context, "", "");
    }


    /**
     * Flags are stored and pushed into the cache on every call, with optInt giving 0 when they are
     * absent. A missing version (optInt's default of -1) ends the call there, so a response with
     * only flags leaves the stored config and version as they were. Otherwise the inner config
     * string is stored whole, several of its fields are stored one by one, and the config is
     * parsed into the cache.
     */
    public static void saveConfig(Context context,String config) {
        try {
            JSONObject configObj = new JSONObject(config);
            int flags = configObj.optInt(configStatusKey);
            PrefsStore.putValue(context,"",flags);

            SecurityModels.FlagsHolder flagsHolder = new SecurityModels.FlagsHolder();
            flagsHolder.setFlags(flags);
            cachedConfig.setFlags(flagsHolder);

            int version =  configObj.optInt(configVersionKey,-1);
            if (version == -1) {
                return;
            }
            PrefsStore.putValue(context,"config_ver",version);

            // The inner config arrives as a string field and is parsed as JSON a second time. A
            // non-JSON value throws JSONException into the catch, after the version has already
            // been saved.
            config = configObj.optString(configJsonKey);
            configObj = new JSONObject(config);
            PrefsStore.putValue(context,"all_config",config);
            PrefsStore.putValue(context,"",configObj.optString(""));
            PrefsStore.putValue(context,"",configObj.optString(""));
            PrefsStore.putValue(context,"",configObj.optString(""));
            PrefsStore.putValue(context,"",configObj.optString(""));
            PrefsStore.putValue(context,"",configObj.optString(""));
            PrefsStore.putValue(context,"",configObj.optString(""));
            PrefsStore.putValue(context,"",configObj.optString(""));
            // Parsing comes last, so the preferences already hold the new config even if
            // parseConfig throws part way.
            parseConfig(config);
        } catch (Exception e) {
            Logger.reportError(KGameShield.getInstance().getBaseBean(), KGameShield.getInstance().getContext(), e);
        }
    }

    /**
     * Fills the cache section by section, where each section is a nested JSON object carried as a
     * string. An absent or empty section is skipped, so the earlier cached value stays. optInt
     * yields 0 for a missing field, so a section that lacks "interval" stores an interval of 0.
     */
    private static void parseConfig(String config) throws JSONException {
        // Set before parsing, so a JSONException thrown below still marks the config as loaded.
        configLoaded = true;
        JSONObject configObj = new JSONObject(config);
        if (!TextUtils.isEmpty(configObj.optString(""))) {
            SecurityModels.SettingsData data = new SecurityModels.SettingsData();
            JSONObject dataObj = new JSONObject(configObj.optString(""));
            data.setValue(dataObj.optInt(""));
            data.setPollIntervalMs(dataObj.optInt(""));
            data.setInterval(dataObj.optInt("interval"));
            data.setReportLimit(dataObj.optInt("num"));
            // Pairing as written: "num" feeds the report limit and "relimit" feeds the sample
            // rate.
            data.setSampleRate(dataObj.optInt("relimit"));
            cachedConfig.setSettings(data);
        }

        if (!TextUtils.isEmpty(configObj.optString(""))) {
            SecurityModels.ConfigStatus statusObj = new SecurityModels.ConfigStatus();
            statusObj.setValue(new JSONObject(configObj.optString("")).optInt(""));
            cachedConfig.setConfigRequest(statusObj);
        }

        if (!TextUtils.isEmpty(configObj.optString(""))) {
            SecurityModels.HeartStatus statusObj = new SecurityModels.HeartStatus();
            statusObj.setValue(new JSONObject(configObj.optString("")).optInt(""));
            cachedConfig.setHeartRequest(statusObj);
        }

        if (!TextUtils.isEmpty(configObj.optString(""))) {
            SecurityModels.DeviceStatus statusObj = new SecurityModels.DeviceStatus();
            statusObj.setValue(new JSONObject(configObj.optString("")).optInt(""));
            cachedConfig.setDeviceInfo(statusObj);
        }

        if (!TextUtils.isEmpty(configObj.optString(""))) {
            SecurityModels.ResponseStatus statusObj = new SecurityModels.ResponseStatus();
            statusObj.setValue(new JSONObject(configObj.optString("")).optInt(""));
            cachedConfig.setConfigResponse(statusObj);
        }

        if (!TextUtils.isEmpty(configObj.optString(""))) {
            SecurityModels.TimingData timingObj = new SecurityModels.TimingData();
            JSONObject dataObj = new JSONObject(configObj.optString(""));
            timingObj.setValue(dataObj.optInt(""));
            timingObj.setInterval(dataObj.optInt("interval"));
            // The pairing differs from the settings section: here "relimit" feeds startMs and
            // "num" feeds endMs.
            timingObj.setStartMs(dataObj.optInt("relimit"));
            timingObj.setEndMs(dataObj.optInt("num"));
            timingObj.setOffsetMs(dataObj.optInt("delay"));
            cachedConfig.setHeartResponse(timingObj);
        }

        // Only the presence of this section matters; a fresh ReservedState is stored without
        // reading any of its contents.
        if (!TextUtils.isEmpty(configObj.optString(""))) {
            SecurityModels.ReservedState reservedObj = new SecurityModels.ReservedState();
            cachedConfig.setReserved(reservedObj);
        }
    }

    /**
     * Unboxes the stored Object. The default passed is 0, while saveConfig only writes versions
     * other than -1.
     */
    public static int getConfigVersion(Context context) {
        return (int) PrefsStore.getValue(context, "config_ver", 0);
    }

    /**
     * Returns the inner config string exactly as saveConfig stored it, with "" passed as the
     * default, or null for a null context.
     */
    public static String getAllConfig(Context context) {
        if (context == null) {
            return null;
        }
        return (String) PrefsStore.getValue(context, "all_config", "");
    }

    /**
     * Each getter below follows one pattern: null for a null context, otherwise the stored string
     * read through PrefsStore with an empty default.
     */
    public static String getStoredValueD(Context context) {
        if (context == null) {
            return null;
        }
        return (String) PrefsStore.getValue(context, "", "");
    }

    public static String getStoredValueE(Context context) {
        if (context == null) {
            return null;
        }
        return (String) PrefsStore.getValue(context, "", "");
    }

    public static String getStoredValueF(Context context) {
        if (context == null) {
            return null;
        }
        return (String) PrefsStore.getValue(context, "", "");
    }

    public static String getStoredValueG(Context context) {
        if (context == null) {
            return null;
        }
        return (String) PrefsStore.getValue(context, "", "");
    }

    public static String getStoredValueH(Context context) {
        if (context == null) {
            return null;
        }
        return (String) PrefsStore.getValue(context, "", "");
    }

    public static String getStoredValueI(Context context) {
        if (context == null) {
            return null;
        }
        return (String) PrefsStore.getValue(context, "", "");
    }



}
