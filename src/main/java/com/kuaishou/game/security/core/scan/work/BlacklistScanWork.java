/*
 * Holds a list of string ids taken from a JSON array and exposes it through the scan-rule
 * interface. The constructor parses the array once; a parse failure is printed and leaves items
 * holding whatever was read before it. getValues hands back the inherited results list, describe
 * returns the id list itself, and matchRules compares every string from ScanModels.getAll with
 * every id by exact equality.
 */
package com.kuaishou.game.security.core.scan.work;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import com.kuaishou.game.security.core.scan.ScanResultSource;
import com.kuaishou.game.security.core.scan.ScanRule;
import com.kuaishou.game.security.core.scan.models.ScanModels;

public class BlacklistScanWork extends ScanRule implements ScanResultSource {

    /**
     * Ids in JSON order; duplicates are kept as given.
     */
    private ArrayList<String> items = new ArrayList<>();

    public BlacklistScanWork(Context context, int kind, int level, int score, int weight, int code, int mode, JSONArray jsonArray) {
        super(context, kind, level, score, weight, code, mode);
        try {
            parseRules(jsonArray);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Target interface
    @Override
    public ArrayList<Long> getValues() {
        return results;
    }

    @Override
    public boolean parseRules(JSONArray jsonArray) throws JSONException {
        if (jsonArray == null) {
            return false;
        }
        for (int i = 0; i < jsonArray.length(); ++i) {
            String id = jsonArray.getString(i);
            items.add(id);
        }
        // set enabled
        enabled = true;
        return true;
    }

    @Override
    public boolean isValid() {
        // Returns false whatever items or enabled hold.
        return false;
    }

    // describe for results
    @Override
    public ArrayList<String> describe() {
        return items;
    }

    public void matchRules() {
        for (String s : ScanModels.getAll()) {
            for (int i = 0; i < items.size(); i++) {
                if (s.equals(items.get(i))) {
                    // black list matched
                }
            }
        }
    }
}
