/*
 * Abstract partial ISdkAd that keeps the init activity and supplies logging or empty defaults for
 * settDefaultAdType, showAd and loadAd, leaving reportADButtonShow and initAd to subclasses.
 */
package com.privelix.sdk.base;

import android.app.Activity;

import com.privelix.sdk.util.LogSdk;

import org.json.JSONObject;

public abstract class SdkAdBase implements ISdkAd {
	protected Activity _currentActivity = null;
	public void init(Activity activity, JSONObject sdkConfig){
		this._currentActivity =activity;
	}
	
	public void settDefaultAdType(String param){
		LogSdk.i("SdkAdBase.settDefaultAdType:\n" + param);
	}
	public void showAd(String param){
		LogSdk.i("SdkAdBase.showAd:\n");
	}
	
	public void loadAd(String param){
		
	}	
}
