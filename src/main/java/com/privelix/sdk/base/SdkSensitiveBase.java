/*
 * Abstract ISdkSensitive base that keeps the init activity; the asynchronous check does nothing
 * and the synchronous check returns null, so callers of the default must handle null.
 */
package com.privelix.sdk.base;

import android.app.Activity;

import org.json.JSONObject;

public abstract class SdkSensitiveBase implements ISdkSensitive {
	protected Activity _currentActivity = null;

	public void init(Activity activity, JSONObject sdkConfig) {
		this._currentActivity = activity;
	}

	public void isSensitiveWord(String source) {}

	@Override
	public String isSensitiveWorldSync(String source) {
		return null;
	}
}
