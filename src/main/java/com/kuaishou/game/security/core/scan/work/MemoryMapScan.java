/*
 * Looks for configured strings in the current process's memory map listing. When enabled and given
 * at least one string, isValid reads /proc/self/maps as text and passes it to
 * FileContentScan.matchIndices with the scan's mode. It adds one packed result per matched string.
 * If the file cannot be read, nothing is added and no error is reported.
 */
package com.kuaishou.game.security.core.scan.work;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import com.kuaishou.game.security.core.scan.ScanResultSource;
import com.kuaishou.game.security.core.scan.ScanRule;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 检测内存映射中是否存在特征字符串
 */
public class MemoryMapScan extends ScanRule implements ScanResultSource {

    /**
     * Strings to look for; their positions are the indices reported in results.
     */
    private ArrayList<String> items = new ArrayList<>();

    public MemoryMapScan(Context context, int kind, int level, int score, int weight, int code, int mode, JSONArray f) {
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
        if (!file.isFile()) {
            throw new IOException("file is not a file");
        }
        if (!file.canRead()) {
            throw new IOException("file can not read");
        }
        try (FileInputStream inputStream = new FileInputStream(file)) {
            int read;
            // Reads byte by byte into chars, as FileContentScan does, so the bytes are not
            // decoded.
            while ((read = inputStream.read()) != -1) {
                stringBuilder.append((char) read);
            }
        }
        return stringBuilder.toString();
    }

    private void scanMemoryMaps() {
        String memoryMaps = null;
        try {
            // On Linux, /proc/self/maps lists the address ranges mapped into this process along
            // with their backing file paths. A read failure leaves memoryMaps null.
            memoryMaps = readFileText("/proc/self/maps");
        } catch (IOException e) {
        }

        if (memoryMaps != null) {
            // With mode 2, the whole maps text must match a single pattern.
            Integer[] indices = FileContentScan.matchIndices(memoryMaps, items, mode);
            for (Integer idx : indices) {
                // Unlike FileContentScan, this puts the matched string's index in the rule-index
                // slot and always passes 0 as the second index. In mode 1, a string found several
                // times is reported once.
                results.add(ScanRule.packBits(kind, level, score, idx, 0));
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

        // Each call rereads the maps and appends.
        scanMemoryMaps();
        return true;
    }

    @Override
    public ArrayList<String> describe() {
        return items;
    }
}
