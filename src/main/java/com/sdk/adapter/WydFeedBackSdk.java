/*
 * Bridges the feedback library to the game. init stores the activity and registers one listener
 * that relays new-reply changes to the listener held by PassportToUnity, and showUserFeedback
 * opens the library's feedback UI on that activity. init must run first, or showUserFeedback
 * passes a null activity.
 */
package com.sdk.adapter;

import android.app.Activity;

import com.kwai.opensdk.kwaigame.client.feedback.AllInFeedBackClient;
import com.kwai.opensdk.kwaigame.client.feedback.AllInFeedBackListener;
import com.privelix.sdk.base.SdkFeedBackBase;
import com.privelix.sdk.delegate.FeedBackListerer;
import com.privelix.sdk.passport.PassportToUnity;
import com.privelix.sdk.util.LogSdk;

import org.json.JSONObject;

public class WydFeedBackSdk extends SdkFeedBackBase {

    private Activity _activity;


    @Override
    public void registerFeatures(String apiToken) {
    }

    @Override
    public void init(Activity activity, JSONObject jsparams) {
        super.init(activity, jsparams);
        _activity = activity;
        AllInFeedBackClient.setFeedBackListener(listener);
    }

    @Override
    public boolean showUserFeedback() {
        LogSdk.i("showUserFeedback：");
        return AllInFeedBackClient.showUserFeedback(_activity);
    }

    /**
     * Reports feedback as disabled whether or not init has run.
     */
    @Override
    public boolean isFeedBackEnable() {
        return false;
    }

    AllInFeedBackListener listener = new AllInFeedBackListener() {
        @Override
        public void onNewReplyChange(boolean isNewReply) {
            // Looked up on each change, so when no listener is set the change is dropped.
            FeedBackListerer feedBackListerer = PassportToUnity.getInstance().getFeedBackListerer();
            if (feedBackListerer != null) {
                feedBackListerer.onNewReplyChange(isNewReply);
            }
        }
    };
}
