/*
 * Stand-in for the channel SDK's exit callback (com.kwai.common.AllInExitListener).
 */
package com.kwai.common;

public interface AllInExitListener {
    void onExit(int code);
}
