/*
 * Abstract ISdkExtention base that keeps the init activity and has empty float and compatibility
 * methods; the URL views and logging stay abstract.
 */
package com.privelix.sdk.base;

import android.app.Activity;

import org.json.JSONObject;

public abstract class SdkExtentionBase implements ISdkExtention {
	protected Activity _currentActivity = null;
	public void init(Activity activity, JSONObject sdkConfig){
		this._currentActivity =activity;
	}
	
	public void showFloat(){		
	}
	
	public void hideFloat(){		
	}
	
	public void closeFloat(){
	}
	
	public void compatible(String param){	
	}
}
