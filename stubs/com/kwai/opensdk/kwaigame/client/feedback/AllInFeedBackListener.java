/*
 * Stand-in for the channel SDK's feedback reply callback (com.kwai.opensdk.kwaigame.client.feedback).
 */
package com.kwai.opensdk.kwaigame.client.feedback;

public interface AllInFeedBackListener {
    void onNewReplyChange(boolean isNewReply);
}
