/*
 * Parses one property rule, copying each pattern string from the JSON array into its list in
 * order.
 */
package com.kuaishou.game.security.core.scan.work;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 属性规则：系统属性名与其值要匹配的模式
 */
public class PropertyRule {
    public String name;
    public int type;
    public ArrayList<String> rules = new ArrayList<>();

    public PropertyRule(String name, int type, JSONArray rules) throws JSONException {
        this.name = name;
        this.type = type;
        for (int i = 0; i < rules.length(); i++) {
            // If getString fails, the JSONException leaves the constructor and no object is
            // created.
            this.rules.add(rules.getString(i));
        }
    }
}
