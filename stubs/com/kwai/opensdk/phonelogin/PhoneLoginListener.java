/*
 * Stand-in for the channel SDK's phone login listener (com.kwai.opensdk.phonelogin.PhoneLoginListener):
 * a screen of the phone login opens over the login screen, or leaves it.
 */
package com.kwai.opensdk.phonelogin;

public interface PhoneLoginListener {
    void onShowThirdView();

    void onHideThirdView();
}
