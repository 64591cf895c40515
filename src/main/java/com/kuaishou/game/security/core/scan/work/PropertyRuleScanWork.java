/*
 * Checks named system properties against pattern lists from a JSON config. The constructor parses
 * each JSON object into a PropertyRule. isValid then reads each property through
 * SystemPropertyScanWork.getSystemProperty and runs FileContentScan.matchIndices on its value. It
 * appends one packed entry per match to the inherited results list, which getValues returns.
 */
package com.kuaishou.game.security.core.scan.work;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.kuaishou.game.security.core.scan.ScanResultSource;
import com.kuaishou.game.security.core.scan.ScanRule;

public class PropertyRuleScanWork extends ScanRule implements ScanResultSource {

    /**
     * JSON keys of each rule object: KEY_NAME holds the property name and KEY_PATTERNS the array
     * of patterns.
     */
    public static final String KEY_NAME = "n";
    public static final String KEY_PATTERNS = "f";

    private ArrayList<PropertyRule> rules = new ArrayList<>();

    public PropertyRuleScanWork(Context context, int kind, int level, int score, int weight, int code, int mode, JSONArray jsonArray) {
        super(context, kind, level, score, weight, code, mode);
        try {
            parseRules(jsonArray);
        } catch (Exception ex) {
            // something wrong
        }
    }

    /**
     * Each packed entry carries the rule's position i and the index m returned by matchIndices, so
     * a match at index 0 for the third rule packs i=2 and m=0.
     */
    private void scanRules() {
        final int count = this.rules.size();
        for (int i = 0; i < count; i++) {
            final PropertyRule rule = this.rules.get(i);

            // read the property by name
            String value = SystemPropertyScanWork.getSystemProperty(rule.name);
            // Properties that are unset or unreadable come back as null and are skipped.
            if (value == null) {
                continue;
            }

            // search property value, pack and add to results
            for (Integer m : FileContentScan.matchIndices(value, rule.rules, this.mode)) {
                results.add(ScanRule.packBits(this.kind, this.level, this.score, i, m.intValue()));
            }
        }
    }

    // Target interface
    @Override
    public ArrayList<Long> getValues() {
        return this.results;
    }

    @Override
    public boolean parseRules(JSONArray jsonArray) throws JSONException {
        if (jsonArray == null) {
            return false;
        }
        for (int i = 0; i < jsonArray.length(); ++i) {
            // key-values
            JSONObject obj = jsonArray.getJSONObject(i);

            // getString and getJSONArray throw JSONException when a key is missing or has the
            // wrong type, which stops parsing; rules parsed before stay and enabled is not set by
            // this call.
            String name = obj.getString(KEY_NAME);
            JSONArray patterns = obj.getJSONArray(KEY_PATTERNS);
            PropertyRule rule = new PropertyRule(
                    name, -1,
                    patterns);
            rules.add(rule);
        }
        // set enabled
        enabled = true;
        return true;
    }

    @Override
    public boolean isValid() {
        // Each call scans again and appends to results without clearing it, so two calls record
        // each match twice.
        if (!this.enabled || this.rules.size() == 0) {
            return false;
        }
        // scan rules
        scanRules();
        return true;
    }

    // describe for results
    @Override
    public ArrayList<String> describe() {
        return null;
    }
}
