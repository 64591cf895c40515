/*
 * Writes the constant 100 under b3 every time it runs.
 */
package com.kuaishou.game.security.core.colloctor.sec;

import android.content.Context;

import com.kuaishou.game.security.core.colloctor.CollectResult;
import com.kuaishou.game.security.core.colloctor.Collector;

public class FixedValueCollector implements Collector {

    public static final String VALUE_KEY = "b3";

    @Override
    public int collect(Context context, CollectResult result) {
        result.putObject(VALUE_KEY, 100);
        return 1;
    }

    @Override
    public String getKey() {
        // This returns the literal string "null", not VALUE_KEY. The collect method above writes
        // to VALUE_KEY regardless.
        return "null";
    }

}
