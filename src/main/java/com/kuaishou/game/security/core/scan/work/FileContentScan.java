/*
 * Reads configured files and reports which keywords each one contains. Each rule from the JSON
 * array names a path, a type and a keyword list. isValid runs every type-1 rule: it reads the
 * whole file and matches the keywords with matchIndices in the scan-wide mode. Each matched
 * keyword adds one packed result carrying both the rule's index and the keyword's index. Types 2
 * and 3 reach empty methods, and rules of any other type are skipped.
 */
package com.kuaishou.game.security.core.scan.work;

import android.content.Context;
import android.support.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.regex.Pattern;

import com.kuaishou.game.security.core.scan.ScanResultSource;
import com.kuaishou.game.security.core.scan.ScanRule;
import com.kuaishou.game.security.core.scan.util.AhoCorasick;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检测特征文件内容是否存在
 */
public class FileContentScan extends ScanRule implements ScanResultSource {

    /**
     * JSON keys of each rule object: the file path, the rule type and the keyword array.
     */
    public static final String KEY_NAME = "n";
    public static final String KEY_TYPE = "t";
    public static final String KEY_KEYWORDS = "f";

    /**
     * The order of this list defines the rule index packed into each result.
     */
    private ArrayList<FileRule> rules = new ArrayList<>();

    public FileContentScan(Context context, int kind, int level, int score, int weight, int code, int mode, JSONArray f) {
        super(context, kind, level, score, weight, code, mode);
        try {
            parseRules(f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取文件的内容
     *
     * @param path 指定文件
     * @return 文件内容
     * @throws IOException
     */

    private String readFileText(String path) throws IOException {
        File file = new File(path);
        StringBuilder stringBuilder = new StringBuilder();
        // Directories, missing files and unreadable files throw, which skips that rule in runRules.
        if (!file.isFile()) {
            throw new IOException("file is not a file");
        }
        if (!file.canRead()) {
            throw new IOException("file can not read");
        }
        // Bytes are appended one by one as chars 0 to 255, so the text is never decoded. A keyword
        // matches only where its chars equal the file's byte values, and a non-ASCII keyword does
        // not match its UTF-8 encoded bytes.
        try (FileInputStream inputStream = new FileInputStream(file)) {
            int read;
            while ((read = inputStream.read()) != -1) {
                stringBuilder.append((char) read);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * 此类型不做处理
     */
    private void scanTypeThree(String filePath, ArrayList<String> tmpKWList, int mode, int index) throws IOException {
    }

    /**
     * Returns the distinct kwList indices that matched. mode 1 finds keywords as substrings;
     * mode 2 needs a regex to match the whole text; any other value returns an empty array.
     */
    public static Integer[] matchIndices(@NonNull String text, @NonNull ArrayList<String> kwList, int mode) {
        // Declared as Object[] but always holds an Integer[], so the cast on return succeeds.
        Object[] indices = new Integer[0];

        switch (mode) {
            case 1:
                //组成AC树，计算失败连接，对每个字符，在AC树中向下匹配
                {
                    AhoCorasick ahoCorasick = new AhoCorasick();
                    int len = kwList.size();
                    for (int i = 0; i < len; i++) {
                        // Each keyword carries its list position, which the hits report back.
                        // Empty keywords are dropped by addKeyword and never match.
                        ahoCorasick.addKeyword(new AhoCorasick.Keyword(kwList.get(i), i));
                    }

                    Collection<AhoCorasick.SearchHit> collectedEmits = ahoCorasick.search(text);
                    // Example: keywords ["ab", "b"] on text "ab" give hits for "ab" and then "b"
                    // at position 1, so the result is [0, 1]. Repeated hits of one keyword count
                    // once.
                    HashSet<Integer> indexSet = new LinkedHashSet<>();// 去重并保持命中顺序
                    for (AhoCorasick.SearchHit cEmit : collectedEmits) {
                        indexSet.add(cEmit.keyword.index);
                    }

                    indices = indexSet.toArray(new Integer[]{});
                }
                break;
            case 2:
                //直接对每个kw一一匹配，时间复杂度为kw数量×text长度
            {
                int len = kwList.size();
                ArrayList<Integer> matchedKw = new ArrayList<>();
                for (int i = 0; i < len; i++) {
                    // The pattern must match the entire text. An invalid pattern throws
                    // PatternSyntaxException, which neither runRules nor isValid catches.
                    if (Pattern.matches(kwList.get(i), text)) {
                        matchedKw.add(i);
                    }
                }

                indices = matchedKw.toArray(new Integer[]{});
            }
            break;
            default:
                break;
        }

        return (Integer[]) indices;
    }

    /**
     * 此类型不做处理
     */
    private void scanTypeTwo(String filePath, ArrayList<String> tmpKWList, int mode, int index) throws IOException {
    }

    /**
     * 扫描指定文件，根据其内容，匹配对应的特征
     *
     * @param filePath  指定文件的路径
     * @param tmpKWList 用于匹配的关键字列表
     * @param mode      用于指定进行匹配的模式
     * @param index     规则的序号
     * @throws IOException
     */
    private void scanTypeOne(String filePath, ArrayList<String> tmpKWList, int mode, int index) throws IOException {
        String text = readFileText(filePath);
        Integer[] indices = matchIndices(text, tmpKWList, mode);
        for (Integer idx : indices) {
            // Each result packs this rule's index with the matched keyword's index; a rule with no
            // hits adds nothing.
            results.add(ScanRule.packBits(kind, level, score, index, idx));
        }
    }

    /**
     * 按每条规则的类型扫描对应的文件
     */

    private void runRules() throws IOException {
        // A type-1 rule whose file cannot be read is skipped, and the later rules are still
        // scanned.
        int ruleSize = rules.size();
        for (int i = 0; i < ruleSize; i++) {
            FileRule rule = rules.get(i);

            switch (rule.type) {
                case 1:
                    try {
                        // mode is the scan-wide value given to the constructor and is shared by
                        // all rules; it is not set per rule.
                        scanTypeOne(rule.path, rule.keywords, mode, i);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    scanTypeTwo(rule.path, rule.keywords, mode, i);
                    break;
                case 3:
                    scanTypeThree(rule.path, rule.keywords, mode, i);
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
            JSONObject obj = f.getJSONObject(i);
            // A missing key makes these getters throw JSONException, which ends parsing in the
            // constructor; rules parsed before it are kept.
            String path = obj.getString(KEY_NAME);
            int t = obj.getInt(KEY_TYPE);
            JSONArray keywords = obj.getJSONArray(KEY_KEYWORDS);
            FileRule ruleBean = new FileRule(path, t, keywords);
            rules.add(ruleBean);
        }
        enabled = true;
        return true;
    }

    @Override
    public boolean isValid() {
        if (!enabled) {
            return false;
        }

        if (rules.size() == 0) {
            return false;
        }

        try {
            // Each call scans again and appends to results.
            runRules();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public ArrayList<String> describe() {
        // No description list is kept for these rules, so describe returns null.
        return null;
    }
}
