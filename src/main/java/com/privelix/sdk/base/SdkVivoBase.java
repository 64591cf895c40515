/*
 * Concrete, non-abstract ISdkVivo implementation that can be instantiated directly; each of its
 * methods only logs its input, and init also keeps the activity.
 */
package com.privelix.sdk.base;

import android.app.Activity;

import com.privelix.sdk.util.LogSdk;

import org.json.JSONObject;

public class SdkVivoBase implements ISdkVivo {
	protected Activity _currentActivity = null;

	public void init(Activity activity, JSONObject sdkConfig) {
		// sdkConfig must not be null: calling toString on it throws NullPointerException.
		LogSdk.i("SdkVivoBase.init:\n" + sdkConfig.toString());
		_currentActivity = activity;
	}

	public void sendVivoShock(String data) {
		// data must not be null: calling toString on it throws a NullPointerException, and the
		// same holds for sendVivo.
		LogSdk.i("SdkVivoBase. sendVivoShock:\n" + data.toString());
	}

	public void sendVivo(String data) {
		LogSdk.i("SdkVivoBase. sendVivo:\n" + data.toString());
	}

	public void closeVivo() {
		LogSdk.i("SdkVivoBase. closeVivo:\n");
	}
}
