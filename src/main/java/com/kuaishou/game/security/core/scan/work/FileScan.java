/*
 * Checks whether each configured path exists as a regular file and records one packed result per
 * hit. Paths come from a JSON array of strings. isValid runs the scan only when the rule is
 * enabled and has at least one path, and getValues returns the inherited results that the scan
 * fills. Only mode 1, exact path, adds anything.
 */
package com.kuaishou.game.security.core.scan.work;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

import com.kuaishou.game.security.core.scan.ScanResultSource;
import com.kuaishou.game.security.core.scan.ScanRule;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 检测特征文件是否存在
 */
public class FileScan extends ScanRule implements ScanResultSource {

    private ArrayList<String> items;

    public FileScan(Context context, int kind, int level, int score, int weight, int code, int mode, JSONArray f) {
        super(context, kind, level, score, weight, code, mode);
        // Cleared before parsing, so a null array or a parse failure leaves the rule disabled.
        this.enabled = false;
        this.items = new ArrayList<>();

        try {
            this.parseRules(f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void collectFiles() {
        int ruleSize = items.size();

        switch (mode) {
            // 精确匹配路径
            case 1:
                for (int i = 0; i < ruleSize; i++) {
                    File f = new File(items.get(i));
                    if (!f.isFile()) {
                        continue;
                    }

                    if (f.exists()) {
                        // The packed value carries the path's position in items as the rule index.
                        results.add(ScanRule.packBits(kind, level, score, i, 0));
                    }
                }
                break;
            default:
                break;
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
        if (!enabled) {
            return false;
        }

        if (items.size() == 0) {
            return false;
        }

        // Each call scans again and appends; nothing here clears results.
        collectFiles();
        return true;
    }

    @Override
    public ArrayList<String> describe() {
        return items;
    }
}
