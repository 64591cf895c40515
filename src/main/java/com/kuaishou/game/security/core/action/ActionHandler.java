/*
 * Only records the confirmation in the debug log; it takes no input and returns nothing.
 */
package com.kuaishou.game.security.core.action;

import com.kuaishou.game.security.base.log.Logger;

/**
 * 用户确认风险提示后的处理
 */
public class ActionHandler {
    public static void handle() {
        Logger.log("alert confirmed");
    }
}
