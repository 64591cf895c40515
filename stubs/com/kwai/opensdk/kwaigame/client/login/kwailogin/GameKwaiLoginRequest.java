/*
 * Stand-in for the channel SDK's Kwai app login (…login.kwailogin.GameKwaiLoginRequest): it asks
 * the Kwai app, which this device does not have (KwaiLoginPresenter.isInstallKwaiApp), so the login
 * screen is told that it failed.
 */
package com.kwai.opensdk.kwaigame.client.login.kwailogin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.kwai.opensdk.kwaigame.client.login.KwaiLoginPresenter;
import com.kwai.opensdk.kwaigame.client.login.KwaiLoginView;

public class GameKwaiLoginRequest {
    private final KwaiLoginView view;

    public GameKwaiLoginRequest(KwaiLoginView view) {
        this.view = view;
    }

    public void execute(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (KwaiLoginPresenter.getInstance().isInstallKwaiApp()) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("kwai://login?app_id=" + activity.getPackageName())));
                } else {
                    view.onLoginResult(false);
                }
            }
        });
    }
}
