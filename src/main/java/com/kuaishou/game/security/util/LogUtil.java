/*
 * Discards every message passed to it, because log has an empty body.
 */
package com.kuaishou.game.security.util;

public class LogUtil {

    public static void log(String msg) {
    }
}
