/*
 * Contract for push registration: init with config, then register or unregister.
 */
package com.privelix.sdk.base;

import android.app.Activity;

import org.json.JSONObject;

public interface ISdkPush {
	// 跟你的渠道有关系，大部分可能还是要渠道帅哥美女写的 SDK,还想用他们，就需要回调

	void init(Activity activity, JSONObject sdkConfig);
	void registerPush();
	void unRegisterPush();
}
