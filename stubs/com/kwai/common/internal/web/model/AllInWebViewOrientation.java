/*
 * Stand-in for the channel SDK's web view orientation (com.kwai.common.internal.web.model).
 */
package com.kwai.common.internal.web.model;

public enum AllInWebViewOrientation {
    AUTO, Landscape
}
