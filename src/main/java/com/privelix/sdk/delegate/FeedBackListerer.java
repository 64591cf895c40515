/*
 * Single-callback listener that reports feedback reply state as one boolean.
 */
package com.privelix.sdk.delegate;

public interface FeedBackListerer {
    /**
     * 是否有新的回复消息
     */
    void onNewReplyChange(boolean bReaded);
}
