/*
 * Stand-in for the channel SDK's log levels (com.kwai.common.internal.log.ILog).
 */
package com.kwai.common.internal.log;

import android.util.Log;

public interface ILog {
    enum LogLevel {
        VERSION(Log.VERBOSE), DEBUG(Log.DEBUG), INFO(Log.INFO), WARN(Log.WARN), ERROR(Log.ERROR), ASSERT(Log.ASSERT);

        public final int priority;

        LogLevel(int priority) {
            this.priority = priority;
        }
    }
}
