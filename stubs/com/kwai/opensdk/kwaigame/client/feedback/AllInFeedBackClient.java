/*
 * Stand-in for the channel SDK's customer feedback (com.kwai.opensdk.kwaigame.client.feedback):
 * there is no feedback server here. Showing the feedback needs an activity; once the user has seen
 * it, the listener is told that no new reply is waiting.
 */
package com.kwai.opensdk.kwaigame.client.feedback;

import android.app.Activity;

public class AllInFeedBackClient {
    private static AllInFeedBackListener sListener;

    public static void setFeedBackListener(AllInFeedBackListener listener) {
        sListener = listener;
    }

    public static boolean showUserFeedback(Activity activity) {
        if (activity == null) {
            return false;
        }
        if (sListener != null) {
            sListener.onNewReplyChange(false);
        }
        return true;
    }
}
