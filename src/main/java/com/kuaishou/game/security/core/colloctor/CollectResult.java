/*
 * Holds collected data in two maps that collectors fill by key, plus an optional map of
 * caller-supplied extras. Object values become the JSON payload, while string values hold
 * per-collector error notes.
 */
package com.kuaishou.game.security.core.colloctor;

import java.util.HashMap;

/**
 * 收集到的客户端数据结果
 **/

public class CollectResult {
    private HashMap<String, Object> objectValues = null;
    private HashMap<String, String> stringValues = null;
    /**
     * This stays null until setExtra is called. getExtra then hands out a new empty map each time,
     * so anything written to that map is not kept.
     */
    private HashMap<String, Object> extraValues = null;

    public CollectResult() {
        objectValues = new HashMap<>();
        stringValues = new HashMap<>();
    }

    /**
     * The getters return the live maps rather than copies, so callers that change them change this
     * result.
     */
    public HashMap<String, String> getStringValues() {
        return stringValues;
    }

    public void putObject(String key, Object value) {
        objectValues.put(key, value);
    }

    public void putString(String key, String value) {
        stringValues.put(key, value);
    }

    public void setExtra(HashMap<String, Object> extra) {
        this.extraValues = extra;
    }

    public HashMap<String, Object> getExtra() {
        return extraValues == null ? new HashMap<String, Object>() : extraValues;
    }

    public HashMap<String, Object> getObjectValues() {
        return objectValues;
    }

}
