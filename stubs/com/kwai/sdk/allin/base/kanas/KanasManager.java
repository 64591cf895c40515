/*
 * Stand-in for the reporting SDK's manager (com.kwai.sdk.allin.base.kanas.KanasManager), which
 * cannot be had here: it keeps the privacy state that it is given (GAdApi turns it on) and logs it.
 */
package com.kwai.sdk.allin.base.kanas;

import android.util.Log;

public class KanasManager {
    private static final KanasManager sInstance = new KanasManager();
    private boolean privacyState;

    public static KanasManager getInstance() {
        return sInstance;
    }

    public void setPrivacyState(boolean privacyState) {
        this.privacyState = privacyState;
        Log.i("KanasManager", "privacy state " + privacyState);
    }
}
