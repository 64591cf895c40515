/*
 * Plain mutable holder for a result's code, data, key, value, name and timestamp, each read and
 * written through its own getter and setter with no checks. The strings stay null and the
 * timestamp stays 0 until set, and nothing else in the class touches them.
 */
package com.kuaishou.game.security.model;

public class ResultModel {
    private String code;
    private String data;
    private String key;
    private String value;
    private String name;
    private long timestamp;

    public String getKey() {
        return this.key;
    }

    public void setTimestamp(long timestamp) {this.timestamp = timestamp;};

    public void setKey(String key) {this.key = key;};

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public long getTimestamp() {
        return this.timestamp;
    }
}
