/*
 * Stand-in for the channel SDK's web view window style (com.kwai.common.internal.web.model).
 */
package com.kwai.common.internal.web.model;

public enum AllInWebViewWindowStyle {
    FullScreen, Floating
}
