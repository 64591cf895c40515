/*
 * Abstract ISdkFeedBack base that keeps the init activity and by default reports feedback as
 * disabled, shows nothing (returning false) and ignores feature registration.
 */
package com.privelix.sdk.base;

import android.app.Activity;

import org.json.JSONObject;

public abstract class SdkFeedBackBase implements ISdkFeedBack {
	protected Activity _currentActivity = null;
	public void init(Activity activity, JSONObject sdkConfig){
		this._currentActivity =activity;
	}
	
	public boolean isFeedBackEnable(){
		return false;
	}
	
	public boolean showUserFeedback(){
		return false;
	}
	
	public void registerFeatures(String param)
	{
	}
	
}
