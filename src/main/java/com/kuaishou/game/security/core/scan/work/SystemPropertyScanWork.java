/*
 * Checks whether listed system property names are set on the device, in one of two modes.
 * parseRules fills items from a JSON string array, and isValid then runs scanItems. In mode 1
 * scanItems looks up each name by reflection; in mode 2 it searches the key list printed by the
 * getprop command. Matches are packed into the inherited results list that getValues returns, and
 * describe returns items so a packed index maps back to a name.
 */
package com.kuaishou.game.security.core.scan.work;

import android.content.Context;
import android.support.annotation.NonNull;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import com.kuaishou.game.security.core.scan.ScanResultSource;
import com.kuaishou.game.security.core.scan.ScanRule;

public class SystemPropertyScanWork extends ScanRule implements ScanResultSource {

    /**
     * Property names in JSON order; a name's position is the index packed into results.
     */
    private ArrayList<String> items = new ArrayList<>();

    public SystemPropertyScanWork(Context context, int kind, int level, int score, int weight, int code, int mode, JSONArray jsonArray) {
        super(context, kind, level, score, weight, code, mode);
        try {
            parseRules(jsonArray);
        } catch (Exception ex) {
            // something wrong
        }
    }

    /**
     * Returns the property's value, or null when it is not set or the reflective call fails. The
     * lookup passes a sentinel as the default, so getting that sentinel back means the property
     * had no value.
     */
    public static String getSystemProperty(@NonNull final String name) {
        // Normal Method
        System.getProperty(name);

        // Reflection Method
        // get API
        String result;
        boolean missing;
        try {
            final Class<?> clz = Class.forName("android.os.SystemProperties");
            final Method getMethod = clz.getMethod("get", String.class, String.class);
            result = (String) getMethod.invoke(clz, name, "xx_mpt_magic_null");
            // check result
            missing = result.equals("xx_mpt_magic_null");
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        return missing ? null : result;
    }

    private void scanItems() {
        final int count = this.items.size();
        for (int i = 0; i < count; i++) {
            // Any mode other than 1 or 2 adds no results.
            if (this.mode == 1) {
                // check by get system property value
                String val = getSystemProperty(this.items.get(i));
                if (val != null) {
                    results.add(ScanRule.packBits(this.kind, this.level, this.score, i, 0));
                }
            } else if (this.mode == 2) {
                // search property value in getprop content
                String[] props = readGetpropLines();
                // Rejoins the keys with newlines so matchIndices sees one text holding every key,
                // one per line.
                StringBuilder sb = new StringBuilder();
                for (String p : props) {
                    sb.append(p);
                    sb.append('\n');
                }
                for (Integer m : FileContentScan.matchIndices(sb.toString(), this.items, this.mode)) {
                    // The matched item is packed as i is above, so a result maps back to describe().
                    results.add(ScanRule.packBits(this.kind, this.level, this.score, m.intValue(), 0));
                }
                // Mode 2 has already searched for every item at once, so leaving after the first
                // pass runs getprop a single time.
                break;
            }
        }
    }

    private static String[] readGetpropLines() {
        final String getprop = "getprop";
        try {
            final Process p = Runtime.getRuntime().exec(getprop);
            final BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            try {
                ArrayList<String> list = new ArrayList<>();
                // Reads until readLine returns null at the end of output; the Integer.MAX_VALUE
                // bound only caps the count.
                for (int i = 0; i < Integer.MAX_VALUE; i++) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    // only filter of the key content
                    list.add(line.split("]:")[0] + "]");
                }
                return list.toArray(new String[]{});
            } catch (IOException ex) {
                // Handle IOException
                ex.printStackTrace();
            } finally {
                // The process is destroyed and the reader closed on every path out of the read
                // loop; an IOException from close reaches the outer handler.
                p.destroy();
                reader.close();
            }
        } catch (Exception ex) {
            // ignore
        }
        // Reached when exec or reading fails, so callers get an empty array rather than null.
        return new String[]{};
    }

    // Target interface
    @Override
    public ArrayList<Long> getValues() {
        return this.results;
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
        // Each call appends to results again without clearing it.
        if (!this.enabled || this.items.size() == 0) {
            return false;
        }
        // scan rules
        scanItems();
        return true;
    }

    // describe for results
    @Override
    public ArrayList<String> describe() {
        return this.items;
    }
}
