/*
 * Stand-in for the channel SDK's CDN download report model (com.kwai.common.internal.download).
 */
package com.kwai.common.internal.download.model;

public enum DownloadResourceType {
    IMAGE, VIDEO, UNKOWN
}
