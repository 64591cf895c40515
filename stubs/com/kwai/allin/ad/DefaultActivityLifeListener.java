/*
 * Stand-in for the ad SDK's app foreground/background listener (com.kwai.allin.ad). AdActivityManager
 * calls it; it does nothing unless overridden.
 */
package com.kwai.allin.ad;

public class DefaultActivityLifeListener {
    public void onForeground() {
    }

    public void onBackground() {
    }
}
