/*
 * Stand-in for the channel SDK's loading view (com.kwai.opensdk.kwaigame.internal.common.view.LoadingView):
 * a spinner over the activity's content until removeSelf.
 */
package com.kwai.opensdk.kwaigame.internal.common.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class LoadingView extends FrameLayout {
    private LoadingView(Activity activity) {
        super(activity);
        addView(new ProgressBar(activity), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setClickable(true);
    }

    public static LoadingView show(Activity activity, boolean cancelable) {
        LoadingView view = new LoadingView(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return view;
    }

    public void removeSelf() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
