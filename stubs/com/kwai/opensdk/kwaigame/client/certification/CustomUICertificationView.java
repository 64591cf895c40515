/*
 * Stand-in for the channel SDK's certification view with the game's own UI
 * (com.kwai.opensdk.kwaigame.client.certification.CustomUICertificationView); this app has none.
 */
package com.kwai.opensdk.kwaigame.client.certification;

import android.app.Activity;
import android.os.Bundle;

public abstract class CustomUICertificationView extends UserCertificationBaseView {
    public CustomUICertificationView(Activity activity, Bundle params) {
        super(activity, params);
    }
}
