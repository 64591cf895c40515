/*
 * Stand-in for the channel SDK's phone binding screen of black-tag accounts
 * (com.kwai.opensdk.view.BlackTagPhoneBindView): its policy links open the policy pages as the
 * login screen's do. Nothing in this app opens it.
 */
package com.kwai.opensdk.view;

import android.app.Activity;
import android.os.Bundle;

import com.kwai.common.internal.model.PWFreeType;
import com.kwai.common.internal.view.FrameView;
import com.kwai.opensdk.kwaigame.client.login.KwaiLoginView;

public abstract class BlackTagPhoneBindView extends FrameView {
    public BlackTagPhoneBindView(Activity activity, Bundle params) {
        super(activity, params);
    }

    public void gotoShowPolicy() {
        KwaiLoginView.showPolicy(null);
    }

    public void gotoShowOperatorPolicy(PWFreeType type) {
        KwaiLoginView.showPolicy(type);
    }
}
