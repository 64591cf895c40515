/*
 * Raises an alert by building an AlertInfo of the alert type with code 1002 and the caller's
 * message, dispatching it, then logging.
 */
package com.kuaishou.game.security.util;

import com.kuaishou.game.security.KGameShield;
import com.kuaishou.game.security.base.log.Logger;
import com.kuaishou.game.security.core.action.AlertDispatcher;
import com.kuaishou.game.security.core.action.AlertInfo;

import java.util.Objects;

public class AntiUtil {

    public static void alert(String msg) {
        AlertInfo info = new AlertInfo();
        info.setType(AlertDispatcher.TYPE_ALERT);
        info.setCode(1002);
        info.setMessage(msg);
        // requireNonNull makes a missing dispatcher for the shield's context throw
        // NullPointerException here, so the log line below is not reached.
        Objects.requireNonNull(AlertDispatcher.getInstance(KGameShield.getInstance().getContext())).dispatch(info);
        Logger.log("AntiUtil alert");
    }
}
