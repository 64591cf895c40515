package com.privelix.application.delegate;

import android.content.Context;

/**
 * Activity delegate listed in lifecycle.properties with the value "IActivityDelegate". onOthers
 * receives the other activity callbacks by name, with their arguments.
 */
public interface IActivityDelegate {
    void onCreate(Context context);
    void onOthers(Context context, String functionName, Object[] args);
}
