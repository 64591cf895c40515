/*
 * Contract for assorted extras: a floating view that can be shown, hidden or closed, URL views
 * opened floating or full screen, log output and a compatibility hook.
 */
package com.privelix.sdk.base;

import android.app.Activity;

import org.json.JSONObject;

// 做一些杂七杂八的功能的扩展
public interface ISdkExtention {
	//这两个接口即使是空的实现，业务也应该调用。
	//这样可以切换SDK但业务代码不用变。
	public void init(Activity activity, JSONObject sdkConfig);
	public void showFloat();
	public void hideFloat();
	public void closeFloat();

	public void openUrlFloatView(String param);
	public void openUrlFullView(String param);
	public void printlnLog(String param);
	public void compatible(String param);

}
