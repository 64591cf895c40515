/*
 * Parses one file rule, copying each keyword string from the JSON array into its list in order.
 */
package com.kuaishou.game.security.core.scan.work;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 文件规则：文件路径、扫描类型与匹配的关键字
 */
public class FileRule {
    public String path;
    public int type;
    public ArrayList<String> keywords = new ArrayList<>();

    public FileRule(String path, int type, JSONArray keywords) throws JSONException {
        this.path = path;
        this.type = type;
        for (int i = 0; i < keywords.length(); i++) {
            // If getString fails, the JSONException leaves the constructor and no object is
            // created.
            this.keywords.add(keywords.getString(i));
        }
    }
}
