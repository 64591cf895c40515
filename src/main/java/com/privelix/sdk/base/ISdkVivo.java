/*
 * Contract with init plus sendVivoShock, sendVivo and closeVivo, the first two taking string
 * parameters.
 */
package com.privelix.sdk.base;

import android.app.Activity;

import org.json.JSONObject;

public interface ISdkVivo {
	void init(Activity activity, JSONObject sdkConfig);
	void sendVivoShock(String param);
	void sendVivo(String param);
	void closeVivo();
}
