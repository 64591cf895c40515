/*
 * Stand-in for the channel SDK's overlay views (com.kwai.common.view.ViewManager): a view is put
 * over an activity's content, with its own layout params, and taken off again.
 */
package com.kwai.common.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class ViewManager {
    private static final ViewManager INSTANCE = new ViewManager();

    public static ViewManager getInstance() {
        return INSTANCE;
    }

    public void attachActivity(Activity activity, View view) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(view);
    }

    public void detachedActivity(Activity activity, View view) {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
