/*
 * Abstract ISdkPush base that keeps the init activity and makes registerPush and unRegisterPush do
 * nothing.
 */
package com.privelix.sdk.base;

import android.app.Activity;

import org.json.JSONObject;

public abstract class SdkPushBase implements ISdkPush {
	protected Activity _currentActivity = null;
	public void init(Activity activity, JSONObject sdkConfig){
		this._currentActivity =activity;
	}
	public void registerPush(){}
	public void unRegisterPush(){}
}
