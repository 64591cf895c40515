/*
 * Exit handler base that keeps the init activity and by default reports that there is no exit
 * dialog.
 */
package com.privelix.sdk.base;

import android.app.Activity;

import com.privelix.sdk.util.LogSdk;

import org.json.JSONObject;

public abstract class SdkExitBase implements ISdkExit {
	protected Activity _currentActivity = null;
	public void init(Activity activity, JSONObject sdkConfig){
		this._currentActivity =activity;
	}

	public boolean hasExitDialog(){
		return false;
	}
	
	public void showExitDialog() {
		LogSdk.i("打开退出弹窗");
		// A subclass that calls this method through super must also override hasExitDialog to
		// return true, or this throws a RuntimeException.
		if(!hasExitDialog()){
			throw new RuntimeException("hasExitDialog()返回false居然还调用这里~");
		} 
	}
}
