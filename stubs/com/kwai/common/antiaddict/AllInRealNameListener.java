/*
 * Stand-in for the channel SDK's real-name registration callback (com.kwai.common.antiaddict).
 */
package com.kwai.common.antiaddict;

public interface AllInRealNameListener {
    void onQueryResult(String msg);
    void onSuccess();
    void onError(int code, String msg);
}
