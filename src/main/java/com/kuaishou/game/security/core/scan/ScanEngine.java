/*
 * Parses the JSON given at construction into a ScanConfig; only if that succeeds does it
 * initialize ScanModels, wrap the config in a ScanModel and mark itself ready. run first gathers
 * values from each valid scan item, then executes the model and appends its results, all into the
 * one public results list. Callers should check isReady before run.
 */
package com.kuaishou.game.security.core.scan;

import android.content.Context;

import com.kuaishou.game.security.core.scan.models.ScanModel;
import com.kuaishou.game.security.core.scan.models.ScanModels;

import java.util.ArrayList;

/**
 * 扫描引擎封装
 */

public class ScanEngine {
    private Context context;
    private ScanModel model;
    private ScanConfig config;
    /**
     * Public and accumulated across run calls; it is never cleared, so each run appends to the
     * values left by earlier runs.
     */
    public ArrayList<Long> results;
    private boolean ready;

    public ScanEngine(Context context, String data) {
        this.context = context;
        results = new ArrayList<>();
        load(data);
    }

    private void load(String data) {
        // ready stays false if parse returns false or anything throws, including ScanModels.init
        // or the ScanModel constructor; the exception is dropped.
        ready = false;

        try {
            this.config = new ScanConfig(context);
            if (!this.config.parse(data)) {
                return;
            }
            ScanModels.init();
            this.model = new ScanModel(this.config);
            ready = true;
        } catch (Exception ignored) {

        }
    }

    /**
     * 收集所有有效扫描项的结果
     */
    private void collectResults() {
        // Only scanItems are read here; an exception from isValid counts as invalid, but one from
        // getValues reaches run, which then returns false.
        for (ScanResultSource source : config.getScanItems()) {
            try {
                if (!source.isValid()) {
                    continue;
                }
            } catch (Exception ignored) {
                continue;
            }
            results.addAll(source.getValues());
        }
    }

    public ArrayList<Long> getResults() {
        return results;
    }

    public boolean isReady() {
        return this.ready;
    }

    public boolean run() {
        try {
            collectResults();
            // If load failed, model is null and this throws, so run returns false, even though
            // collectResults may already have added values.
            this.model.execute();
            results.addAll(this.model.getResults());
            return true;
        } catch (Exception ex) {
            return false;
        }
    }
}
