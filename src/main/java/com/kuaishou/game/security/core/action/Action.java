/*
 * Contract for a handling step; AlertDispatcher returns the int from execute as its own result.
 */
package com.kuaishou.game.security.core.action;

import android.content.Context;

/**
 * 风险处置动作：先init，再execute
 */
public interface Action {
    String getName();

    boolean init(Context context, AlertInfo info);

    int execute();
}
