/*
 * Base type for the scan works that ScanConfig builds: subclasses read their rule list from JSON
 * in parseRules and list it in describe, while the public fields carry kind, level, score, weight,
 * code, mode, collected results and an enabled flag. The CODE_ constants are the bt values
 * ScanConfig switches on, grouped by hundreds, and packBits is a shared helper for building packed
 * long values.
 */
package com.kuaishou.game.security.core.scan;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 扫描规则抽象
 */

public abstract class ScanRule {
    /**
     * 解析JSON配置
     */
    public abstract boolean parseRules(JSONArray kind) throws JSONException;

    /**
     * 描述所有规则
     */
    public abstract ArrayList<String> describe();

    /**
     * 位格式化
     */
    public static long packBits(long l1, long l2, long l3, long l4, long l5) {
        // Each term is cut to the low 36 bits, so fields stay apart only when l1 < 16, l2 < 256,
        // l3 < 65536, l4 < 16 and l5 < 16; for example packBits(1,2,3,4,5) = 0x100000000 |
        // 0x2000000 | 0x300 | 0x40 | 5 = 0x102000345.
        return ((l1 << 32) & 0xFFFFFFFFFL) | ((l2 << 24) & 0xFFFFFFFFFL) | ((l3 << 8) & 0xFFFFFFFFFL) | ((l4 << 4) & 0xFFFFFFFFFL) | (l5 & 0xFFFFFFFFFL);
    }

    public static final int LEVEL_LOW = 0x00000001;
    public static final int LEVEL_MEDIUM = 0x00000002;
    public static final int LEVEL_HIGH = 0x00000003;

    public static final int KIND_SCAN = 0x00000001;
    public static final int KIND_CHECK = 0x00000002;
    public static final int KIND_VERIFY = 0x00000003;

    /**
     * Values that ScanConfig.createWork matches against each item's bt; a new code needs a case
     * there or such items are never built.
     */
    public static final int CODE_PACKAGE = 101;
    public static final int CODE_FILE = 201;
    public static final int CODE_DIR = 202;
    public static final int CODE_FILE_CONTENT = 203;
    public static final int CODE_SYSTEM_PROPERTY = 301;
    public static final int CODE_PROPERTY_RULE = 302;
    public static final int CODE_MEMORY_MAP = 401;
    public static final int CODE_BLACKLIST = 501;
    public static final int CODE_MAP = 601;
    public static final int CODE_PROPERTY = 602;
    public static final int CODE_HOOK = 603;
    public static final int CODE_REFLECT = 604;

    public static final int MODE_FAST = 0x00000001;
    public static final int MODE_FULL = 0x00000002;

    /**
     * Defaults are zero and disabled until a subclass or the seven-argument constructor sets them;
     * each instance starts with its own empty results list.
     */
    public int kind = 0x00000000;
    public int level = 0x00000000;
    public int score = 0x00000000;
    public int weight = 0x00000000;
    public int code = 0x00000000;
    public int mode = 0x00000000;
    public ArrayList<Long> results = new ArrayList<>();
    public boolean enabled = false;
    public Context context;

    /**
     * Leaves context null and every field at its default.
     */
    public ScanRule() {

    }

    public ScanRule(Context context, int kind, int level, int score, int weight, int code, int mode) {
        this.context = context;
        this.kind = kind;
        this.level = level;
        this.score = score;
        this.weight = weight;
        this.code = code;
        this.mode = mode;
    }
}
