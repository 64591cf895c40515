/*
 * Contract for sensitive-word checks: one with no return value and a synchronous one returning a
 * String.
 */
package com.privelix.sdk.base;

import android.app.Activity;

import org.json.JSONObject;

//有些渠道需要做敏感词，就需要渠道的帅哥去写一个功能代码。
public interface ISdkSensitive {
	public void init(Activity activity, JSONObject sdkConfig);
	public void isSensitiveWord(String source);
    public String isSensitiveWorldSync(String source);
}
