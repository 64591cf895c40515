/*
 * Process-wide singleton that routes an AlertInfo by its type. Only type 1 is handled, through a
 * new AlertAction that is initialised and then executed. Any other type, or a failed init, yields
 * -1.
 */
package com.kuaishou.game.security.core.action;

import android.content.Context;

import com.kuaishou.game.security.core.action.alert.AlertAction;

/**
 * 按类型分发风险提示，弹窗类型交给AlertAction
 */
public class AlertDispatcher {
    public static final int TYPE_ALERT = 1;

    private static volatile AlertDispatcher instance;
    private Context context;

    private AlertDispatcher(Context context) {
        this.context = context;
    }

    public static AlertDispatcher getInstance(Context context) {
        if (instance == null) {
            synchronized (AlertDispatcher.class) {
                if (instance == null) {
                    instance = new AlertDispatcher(context);
                }
            }
        }
        // Each call replaces the stored context, so dispatch uses whichever context the most
        // recent getInstance call passed.
        instance.context = context;
        return instance;
    }

    public int dispatch(AlertInfo info) {
        if (info.getType() != TYPE_ALERT) {
            return -1;
        }
        Action action = new AlertAction();
        if (!action.init(context, info)) {
            return -1;
        }
        return action.execute();
    }
}
