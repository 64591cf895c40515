/*
 * Matches the names of installed packages against configured rules. The rule strings come from a
 * JSON array. When enabled and non-empty, isValid lists packages through PackageQuery. For each
 * package it adds a packed result for the first rule that matches the package name, by equality in
 * mode 1 or by a full-name regular expression in mode 2.
 */
package com.kuaishou.game.security.core.scan.work;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import com.kuaishou.game.security.core.scan.ScanResultSource;
import com.kuaishou.game.security.core.scan.ScanRule;
import com.kuaishou.game.security.core.scan.util.PackageQuery;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 检测安装包是否存在
 */
public class InstalledPackageScan extends ScanRule implements ScanResultSource {

    private ArrayList<String> items = new ArrayList<>();

    public InstalledPackageScan(Context context, int kind, int level, int score, int weight, int code, int mode, JSONArray f) {
        super(context, kind, level, score, weight, code, mode);
        try {
            parseRules(f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * mode picks the match: 1 is an exact package name, 2 is a regular expression. Any other value
     * adds nothing.
     */
    private void scanPackages() {
        PackageQuery queryHelper = new PackageQuery();
        int flag = 0;
        // Flags 0 requests basic package info only. An empty list from a failed query adds
        // nothing.
        List<PackageInfo> packages = queryHelper.getInstalledPackages(flag);
        int ruleSize = items.size();
        for (PackageInfo tmpPackage : packages) {
            switch (mode) {
                // 精确匹配包名
                case 1:
                    for (int index = 0; index < ruleSize; index++) {
                        if (tmpPackage.packageName.equals(items.get(index))) {
                            results.add(ScanRule.packBits(kind, level, score, index, 0));
                            // The break stops at the first matching rule, so one package adds at
                            // most one result. One rule can still be hit by several packages and
                            // appear several times.
                            break;
                        }
                    }
                    break;
                // 正则匹配包名
                case 2:
                    for (int index = 0; index < ruleSize; index++) {
                        String tmp = items.get(index);
                        // The whole package name must match. Example: with rules ["com.a",
                        // "com\\..*"] and package "com.a", rule 0 matches first ('.' matches any
                        // char), so only index 0 is added. An invalid pattern throws
                        // PatternSyntaxException, which is not caught here.
                        if (Pattern.matches(tmp, tmpPackage.packageName)) {
                            results.add(ScanRule.packBits(kind, level, score, index, 0));
                            break;
                        }
                    }
                    break;
                default:
                    break;
            }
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

        // Each call queries the packages again and appends.
        scanPackages();
        return true;
    }

    @Override
    public ArrayList<String> describe() {
        return items;
    }
}
