/*
 * Stand-in for the channel SDK's login types (…login.logintype.KwaiLoginTypeManager): the login
 * screen's main type is the operator's one-tap login (PhoneQuickLoginType) when the device's SIM
 * gives its number, else the phone and SMS code login (PhoneLoginType); the phone login manager of
 * the screen sends and checks the codes.
 */
package com.kwai.opensdk.kwaigame.client.login.logintype;

import com.kwai.opensdk.allin.login.KwaiLoginType;
import com.kwai.opensdk.kwaigame.client.login.KwaiLoginView;
import com.kwai.opensdk.kwaigame.client.login.logintype.base.BaseLoginType;
import com.kwai.opensdk.kwaigame.client.login.logintype.base.BasePhoneLoginType;
import com.kwai.opensdk.phonelogin.PhoneCodeLoginManager;

public class KwaiLoginTypeManager {
    private static final KwaiLoginTypeManager INSTANCE = new KwaiLoginTypeManager();
    private KwaiLoginView view;
    private PhoneCodeLoginManager phoneCodeLoginManager = new PhoneCodeLoginManager();

    public static KwaiLoginTypeManager getInstance() {
        return INSTANCE;
    }

    public void init(KwaiLoginView view) {
        this.view = view;
        phoneCodeLoginManager = new PhoneCodeLoginManager();
        phoneCodeLoginManager.init(view.getActivity());
        changeMainLoginType(BasePhoneLoginType.simNumber(view.getActivity()) != null
                ? new PhoneQuickLoginType(view, KwaiLoginType.PHONE_QUICK) : new PhoneLoginType(view, KwaiLoginType.PHONE));
    }

    public void changeMainLoginType(BaseLoginType loginType) {
        view.showMainLoginView(loginType.getMainLoginView());
    }

    public PhoneCodeLoginManager getPhoneCodeLoginManager() {
        return phoneCodeLoginManager;
    }

    public void release() {
        phoneCodeLoginManager.release();
    }
}
