/*
 * Contract for an ad provider that is initialised with an activity and a JSON config, then loads,
 * shows and reports ads through string parameters.
 */
package com.privelix.sdk.base;

import android.app.Activity;

import org.json.JSONObject;

public interface ISdkAd {
    //这两个接口即使是空的实现，业务也应该调用。
    //这样可以切换SDK但业务代码不用变。
    public void settDefaultAdType(String paramString);
    public void init(Activity activity, JSONObject sdkConfig);
    public void loadAd(String paramString);
    public void showAd(String paramString);
    public void reportADButtonShow(String paramString);
    public void initAd();
}
