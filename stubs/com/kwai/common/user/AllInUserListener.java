/*
 * Stand-in for the channel SDK's account callbacks (com.kwai.common.user).
 */
package com.kwai.common.user;

import com.kwai.common.user.account.AccountModel;
import com.kwai.common.user.account.BindResult;

public interface AllInUserListener {
    void onSuccess(AccountModel accountModel);
    void onCertificationCompletion(int code, String message);
    void onBindResult(int bindStatus, BindResult result);
    void onUnBindResult(int bindStatus, BindResult result);
    void onLogout();
    void onSwitchAccount(AccountModel accountModel);
    void onQueryResult(String message);
    void onError(int code, String message);
}
