/*
 * Abstract partial ISdkAccount that stores the activity from init and gives logging or empty
 * defaults, leaving isGuest, bindAccount and showUserCenter to subclasses.
 */
package com.privelix.sdk.base;

import android.app.Activity;

import com.privelix.sdk.util.LogSdk;

import org.json.JSONObject;

public abstract class SdkAccountBase implements ISdkAccount {
	protected Activity _currentActivity = null;
	public void init(Activity activity, JSONObject sdkConfig){
		this._currentActivity =activity;
	}
	
	public void switchAccount(String param){
		LogSdk.i("SdkAccountBase.switchAccount:\n" + param);
	}
	public void login(String data){}
	public void logout(String data){}
	public void submitData(String data){}
}
