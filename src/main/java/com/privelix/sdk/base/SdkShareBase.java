/*
 * Abstract ISdkShare base that keeps the init activity and makes share do nothing.
 */
package com.privelix.sdk.base;

import android.app.Activity;

import org.json.JSONObject;

public abstract class SdkShareBase implements ISdkShare {
	protected Activity _currentActivity = null;
	public void init(Activity activity, JSONObject sdkConfig){
		this._currentActivity =activity;
	}
	public void share(String data){}
}
