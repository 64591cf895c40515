/*
 * Stand-in for the channel SDK's in-activity screen (com.kwai.common.internal.view.FrameView): a
 * frame gets its activity in attachActivity, builds its view for getView, and leaves with finish;
 * a FrameViewContainer shows it over the activity's content. A result set with setRequest and
 * setResult goes to the frame below when this one finishes, as onActivityResult.
 */
package com.kwai.common.internal.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public abstract class FrameView {
    private Activity activity;
    FrameViewContainer container;
    int requestCode = -1;
    int resultCode = Activity.RESULT_CANCELED;
    Intent resultData;
    private boolean finishing;

    public FrameView(Activity activity, Bundle bundle) {
        this.activity = activity;
    }

    public abstract View getView();

    public void attachActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void processIntent(Bundle params) {
    }

    public void onNewIntent(Bundle params) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void setRequest(int requestCode) {
        this.requestCode = requestCode;
    }

    public void setResult(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.resultData = data;
    }

    public void runOnUiThread(Runnable runnable) {
        activity.runOnUiThread(runnable);
    }

    public boolean isFinishing() {
        return finishing;
    }

    public void finish() {
        if (finishing) {
            return;
        }
        finishing = true;
        if (container != null) {
            container.remove(this);
        }
    }
}
