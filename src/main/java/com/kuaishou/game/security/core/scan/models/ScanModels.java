/*
 * Keeps a static snapshot of installed package names, refilled by init and copied out by getAll;
 * both methods lock on the class.
 */
package com.kuaishou.game.security.core.scan.models;

import android.content.pm.PackageInfo;

import com.kuaishou.game.security.core.scan.util.PackageQuery;

import java.util.ArrayList;

/**
 * 已安装应用的包名，供黑名单比对
 */
public class ScanModels {
    private static final ArrayList<String> all = new ArrayList<>();

    public static synchronized void init() {
        all.clear();
        for (PackageInfo info : new PackageQuery().getInstalledPackages(0)) {
            all.add(info.packageName);
        }
    }

    public static synchronized ArrayList<String> getAll() {
        // Returns a copy, so callers cannot alter the snapshot; it is empty until init has run.
        return new ArrayList<>(all);
    }
}
