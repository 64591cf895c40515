/*
 * Turns a JSON scan configuration into scan work objects. The root must hold a "po" object with
 * poll interval, feature count, version and meta, plus an "fd" array of groups; each group gives
 * mt and mi and a "dt" list of items. The bt code of each item decides which work class is built
 * and which list receives it: result-producing scan items, feature works, hook works or reflect
 * works. parse fills everything, and the getters hand out the lists themselves; ScanEngine reads
 * scanItems and passes the whole config to ScanModel.
 */
package com.kuaishou.game.security.core.scan;

import android.content.Context;

import com.kuaishou.game.security.core.scan.work.BlacklistScanWork;
import com.kuaishou.game.security.core.scan.work.DirectoryScan;
import com.kuaishou.game.security.core.scan.work.FileContentScan;
import com.kuaishou.game.security.core.scan.work.FileScan;
import com.kuaishou.game.security.core.scan.work.InstalledPackageScan;
import com.kuaishou.game.security.core.scan.work.MemoryMapScan;
import com.kuaishou.game.security.core.scan.work.PropertyRuleScanWork;
import com.kuaishou.game.security.core.scan.work.RuleScan;
import com.kuaishou.game.security.core.scan.work.StringListNoopScan;
import com.kuaishou.game.security.core.scan.work.SystemPropertyScanWork;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫描配置解析
 */

public class ScanConfig {
    /**
     * 模块检测数据下发频率
     */
    private int pollInterval;

    /**
     * 检测规则数量、版本号和meta
     */
    private int featureCount;
    /**
     * featureCount, featureVersion and featureMeta come from fc, fv and fm; until parse runs they
     * stay 0, 0 and empty.
     */
    private int featureVersion;
    private String featureMeta;

    //预留
    private ArrayList<Object> items;

    //扫描规则
    private ArrayList<ScanResultSource> scanItems;

    //特征
    private ArrayList<ScanRule> workList;

    //HOOK特征
    private ArrayList<RuleScan> hookWorks;

    //反射调用特征
    private ArrayList<ScanRule> reflectWorks;

    /**
     * Passed into every scan work that createWork builds.
     */
    private Context context;
    /**
     * poJson is the po object; rootJson keeps the whole parsed document and is public.
     */
    private JSONObject poJson;
    public JSONObject rootJson;

    /**
     * JSON field names; parsing reads po, pl, fc, fv, fm, fd, mt, mi and dt, and per item si, st,
     * bt, op and ft.
     */
    public static final String KEY_NAME = "n";
    public static final String KEY_TYPE = "t";
    public static final String KEY_FLAG = "f";
    public static final String KEY_PO = "po";
    public static final String KEY_PL = "pl";
    public static final String KEY_FC = "fc";
    public static final String KEY_FV = "fv";
    public static final String KEY_FM = "fm";
    public static final String KEY_FD = "fd";
    public static final String KEY_MT = "mt";
    public static final String KEY_MI = "mi";
    public static final String KEY_DT = "dt";
    public static final String KEY_SI = "si";
    public static final String KEY_ST = "st";
    public static final String KEY_BT = "bt";
    public static final String KEY_FT = "ft";
    public static final String KEY_OP = "op";

    public ScanConfig(Context context) {
        this.context = context;
        pollInterval = 0;
        featureCount = 0;
        featureVersion = 0;
        featureMeta = "";
        items = new ArrayList<>();
        scanItems = new ArrayList<>();
        workList = new ArrayList<>();
        hookWorks = new ArrayList<>();
        reflectWorks = new ArrayList<>();
    }

    public Context getContext() {
        return context;
    }

    public int getFeatureCount() {
        return featureCount;
    }

    /**
     * 解析获取的配置，之后通过该类取数据放入model中执行检测
     */

    public boolean parse(String data) throws JSONException {
        // A malformed document makes parseRoot return false; a missing or mistyped field inside po
        // instead throws JSONException out of here, and works added from earlier groups stay in
        // the lists. The lists are never cleared, so a second parse appends to them.
        if (parseRoot(data)) {
            this.pollInterval = poJson.getInt(KEY_PL);
            this.featureCount = poJson.getInt(KEY_FC);
            this.featureVersion = poJson.getInt(KEY_FV);
            this.featureMeta = poJson.getString(KEY_FM);
            JSONArray md = poJson.getJSONArray(KEY_FD);
            // Each group shares its mt and mi with all of its dt items; for example
            // {"mt":1,"mi":2,"dt":[{"si":3,"st":4,"bt":101,"op":0,"ft":[]}]} builds one
            // InstalledPackageScan with mt 1 and mi 2.
            for (int i = 0; i < md.length(); i++) {
                JSONObject mi = md.getJSONObject(i);
                parseItems(mi.getInt(KEY_MT), mi.getInt(KEY_MI), mi.getJSONArray(KEY_DT));
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Catches every exception, so bad JSON or a missing po object yields false instead of
     * throwing.
     */
    private boolean parseRoot(String data) {
        try {
            this.rootJson = new JSONObject(data);
            this.poJson = rootJson.getJSONObject(KEY_PO);
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }

        // getJSONObject throws rather than returning null, so reaching this line means po was
        // found.
        return this.poJson != null;
    }

    /**
     * 预留读取
     */
    public ArrayList<Object> getItems() {
        return items;
    }

    public String getMeta() {
        return featureMeta;
    }

    public int getPollInterval() {
        return pollInterval;
    }

    /**
     * Returns the internal list itself, so callers see, and can change, the parsed works.
     */
    public ArrayList<ScanRule> getWorkList() {
        return workList;
    }

    public ArrayList<ScanRule> getReflectWorks() {
        return reflectWorks;
    }

    public ArrayList<RuleScan> getHookWorks() {
        return hookWorks;
    }

    public ArrayList<ScanResultSource> getScanItems() {
        return scanItems;
    }

    /**
     * All six item fields are required, and one missing throws JSONException; the result of
     * createWork is not checked, so an item with an unknown bt is skipped silently.
     */
    private boolean parseItems(int mt, int mi, JSONArray data) throws JSONException {
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.getJSONObject(i);
            createWork(mt
                    , mi
                    , item.getInt(KEY_SI)
                    , item.getInt(KEY_ST)
                    , item.getInt(KEY_BT)
                    , item.getInt(KEY_OP)
                    , item.getJSONArray(KEY_FT));
        }

        return true;
    }

    /**
     * Picks the work class and target list by bt alone; mt, mi, si, st, op and ft go to the
     * constructor unchanged.
     */
    private boolean createWork(
            int mt
            , int mi
            , int si
            , int st
            , int bt
            , int op
            , JSONArray ft
    ) {
        ScanRule rule = null;

        switch (bt) {
            case ScanRule.CODE_PACKAGE:
                rule = new InstalledPackageScan(context, mt, mi, si, st, bt, op, ft);
                // The cast compiles because rule is typed ScanRule; it depends on each of these
                // classes also implementing ScanResultSource, or it throws ClassCastException
                // during parse.
                scanItems.add((ScanResultSource) rule);
                break;
            case ScanRule.CODE_DIR:
                rule = new DirectoryScan(context, mt, mi, si, st, bt, op, ft);
                scanItems.add((ScanResultSource) rule);
                break;
            case ScanRule.CODE_FILE_CONTENT:
                rule = new FileContentScan(context, mt, mi, si, st, bt, op, ft);
                scanItems.add((ScanResultSource) rule);
                break;
            case ScanRule.CODE_FILE:
                rule = new FileScan(context, mt, mi, si, st, bt, op, ft);
                scanItems.add((ScanResultSource) rule);
                break;
            case ScanRule.CODE_MEMORY_MAP:
                rule = new MemoryMapScan(context, mt, mi, si, st, bt, op, ft);
                scanItems.add((ScanResultSource) rule);
                break;
            case ScanRule.CODE_SYSTEM_PROPERTY:
                rule = new SystemPropertyScanWork(context, mt, mi, si, st, bt, op, ft);
                scanItems.add((ScanResultSource) rule);
                break;
            case ScanRule.CODE_PROPERTY_RULE:
                rule = new PropertyRuleScanWork(context, mt, mi, si, st, bt, op, ft);
                scanItems.add((ScanResultSource) rule);
                break;
            case ScanRule.CODE_BLACKLIST:
                rule = new BlacklistScanWork(context, mt, mi, si, st, bt, op, ft);
                scanItems.add((ScanResultSource) rule);
                break;
            // CODE_MAP and CODE_PROPERTY both put a StringListNoopScan into workList, so neither
            // takes part in ScanEngine.collectResults.
            case ScanRule.CODE_MAP:
                workList.add(new StringListNoopScan(context, mt, mi, si, st, bt, op, ft));
                break;
            case ScanRule.CODE_PROPERTY:
                workList.add(new StringListNoopScan(context, mt, mi, si, st, bt, op, ft));
                break;
            // One hook item yields two objects built from the same arguments: a RuleScan in
            // hookWorks and a StringListNoopScan in workList.
            case ScanRule.CODE_HOOK:
                hookWorks.add(new RuleScan(context, mt, mi, si, st, bt, op, ft));
                // HOOK规则同时按CODE_PROPERTY加入特征列表
                workList.add(new StringListNoopScan(context, mt, mi, si, st, bt, op, ft));
                break;
            // Reflect items go only to reflectWorks, exposed through getReflectWorks.
            case ScanRule.CODE_REFLECT:
                reflectWorks.add(new StringListNoopScan(context, mt, mi, si, st, bt, op, ft));
                break;
            default:
                // An unknown code adds nothing and reports false.
                return false;
        }

        return true;
    }

    public int getFeatureVersion() {
        return featureVersion;
    }
}
