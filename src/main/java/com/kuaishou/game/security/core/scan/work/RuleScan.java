/*
 * Parses file rules in the same JSON shape as FileContentScan, with path, type and keyword keys,
 * but never scans. isValid always returns false and nothing here adds to results, so the parsed
 * rules reach callers only through getRules.
 */
package com.kuaishou.game.security.core.scan.work;

import android.content.Context;

import java.util.ArrayList;

import com.kuaishou.game.security.core.scan.ScanResultSource;
import com.kuaishou.game.security.core.scan.ScanRule;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析文件规则，但不执行扫描
 */
public class RuleScan extends ScanRule implements ScanResultSource {

    public static final String KEY_NAME = "n";
    public static final String KEY_TYPE = "t";
    public static final String KEY_KEYWORDS = "f";

    /**
     * Filled in JSON order by parseRules; getRules hands out this list itself.
     */
    private ArrayList<FileRule> rules = new ArrayList<>();

    public RuleScan(Context context, int kind, int level, int score, int weight, int code, int mode, JSONArray f) {
        super(context, kind, level, score, weight, code, mode);
        try {
            parseRules(f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ArrayList<Long> getValues() {
        return results;
    }

    @Override
    public boolean parseRules(JSONArray f) throws JSONException {
        if (f == null) {
            return false;
        }

        for (int i = 0; i < f.length(); i++) {
            JSONObject obj = f.getJSONObject(i);
            String path = obj.getString(KEY_NAME);
            int t = obj.getInt(KEY_TYPE);
            JSONArray keywords = obj.getJSONArray(KEY_KEYWORDS);
            FileRule ruleBean = new FileRule(path, t, keywords);
            rules.add(ruleBean);
        }
        // enabled is set here, but isValid does not read it.
        enabled = true;
        return true;
    }

    @Override
    public boolean isValid() {
        // Always false, whatever was parsed, so no scan runs and no result is added.
        return false;
    }

    @Override
    public ArrayList<String> describe() {
        return null;
    }

    public ArrayList<FileRule> getRules() {
        return rules;
    }
}
