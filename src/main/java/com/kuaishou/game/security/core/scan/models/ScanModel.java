/*
 * Runs one pass over a ScanConfig's work list, hook works and reflect works, in that order, and
 * collects the values of each rule that is a ScanResultSource and reports itself valid.
 */
package com.kuaishou.game.security.core.scan.models;

import com.kuaishou.game.security.core.scan.ScanConfig;
import com.kuaishou.game.security.core.scan.ScanResultSource;
import com.kuaishou.game.security.core.scan.ScanRule;

import java.util.ArrayList;

/**
 * 执行配置中的特征、HOOK与反射规则，汇总其位格式化结果
 */
public class ScanModel {
    private final ScanConfig config;
    /**
     * Never cleared, so a second execute appends the values again; getResults hands out this live
     * list.
     */
    private final ArrayList<Long> results = new ArrayList<>();

    public ScanModel(ScanConfig config) {
        this.config = config;
    }

    public void execute() {
        // Copied into a new list so the addAll calls below leave the config's own list unchanged.
        ArrayList<ScanRule> works = new ArrayList<>(config.getWorkList());
        works.addAll(config.getHookWorks());
        works.addAll(config.getReflectWorks());
        for (ScanRule work : works) {
            if (work instanceof ScanResultSource && ((ScanResultSource) work).isValid()) {
                results.addAll(((ScanResultSource) work).getValues());
            }
        }
    }

    public ArrayList<Long> getResults() {
        return results;
    }
}
