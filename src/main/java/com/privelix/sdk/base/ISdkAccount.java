/*
 * Contract for an account provider, initialised with an activity and a JSON config and then driven
 * by calls for login, logout, switching, binding and data submission.
 */
package com.privelix.sdk.base;

import android.app.Activity;

import org.json.JSONObject;

public interface ISdkAccount {
	public boolean isGuest();

    //跟你的渠道有关系，大部分可能还是要渠道帅哥美女写的SDK,需要回调下
    public void init(Activity activity, JSONObject sdkConfig);

    public void login(String param);

    public void logout(String param);

    public void switchAccount(String param);

    public void bindAccount();

    public void submitData(String data);

    public void showUserCenter(String data);

}
