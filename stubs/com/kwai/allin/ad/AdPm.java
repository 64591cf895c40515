/*
 * Stand-in for the ad SDK's plugin manager (com.kwai.allin.ad.AdPm). The ad networks are built in
 * here, so there is no plugin to load: loadAd only notes the application it was loaded for.
 */
package com.kwai.allin.ad;

import android.app.Application;
import android.util.Log;

public class AdPm {
    private static final AdPm sInstance = new AdPm();
    private Application app;

    public static AdPm getInstance() {
        return sInstance;
    }

    public void loadAd(Application app) {
        this.app = app;
        Log.i("AdPm", "ad plugin built in, nothing to load");
    }
}
