/*
 * Parses a JSON array of strings and keeps them, but never scans: isValid always returns false and
 * nothing here adds to results. describe returns the parsed strings.
 */
package com.kuaishou.game.security.core.scan.work;

import android.content.Context;

import java.util.ArrayList;

import com.kuaishou.game.security.core.scan.ScanResultSource;
import com.kuaishou.game.security.core.scan.ScanRule;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 无效的规则，不执行扫描
 */
public class StringListNoopScan extends ScanRule implements ScanResultSource {

    /**
     * Strings in JSON order; describe returns this list itself.
     */
    private ArrayList<String> items = new ArrayList<>();

    public StringListNoopScan(Context context, int kind, int level, int score, int weight, int code, int mode, JSONArray f) {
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
            String desc = f.getString(i);
            items.add(desc);
        }
        enabled = true;
        return true;
    }

    @Override
    public boolean isValid() {
        // Always false, even when enabled is set and items is non-empty.
        return false;
    }

    @Override
    public ArrayList<String> describe() {
        return items;
    }
}
