/*
 * Stand-in for the channel SDK's JS bridge callback (com.kwai.common.internal.web).
 */
package com.kwai.common.internal.web;

public interface AllInWebViewListener {
    void didReceiveJSMessage(String msg);
}
