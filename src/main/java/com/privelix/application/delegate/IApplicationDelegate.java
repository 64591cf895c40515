package com.privelix.application.delegate;

import android.content.Context;

/**
 * Application delegate listed in lifecycle.properties with the value "IApplicationDelegate".
 */
public interface IApplicationDelegate {
    void onCreate(Context context);
}
