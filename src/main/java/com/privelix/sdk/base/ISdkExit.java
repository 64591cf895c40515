/*
 * Contract for an exit handler; callers check hasExitDialog before calling showExitDialog.
 */
package com.privelix.sdk.base;

import android.app.Activity;

import org.json.JSONObject;

// 退出游戏的第三方库
public interface ISdkExit {
	void init(Activity activity, JSONObject sdkConfig);
    boolean hasExitDialog();
    void showExitDialog();
}
