/*
 * Stand-in for the channel SDK's internal login listener (com.kwai.common.login.ILoginListener).
 */
package com.kwai.common.login;

public interface ILoginListener {
    void onFail(int code, String msg);
}
