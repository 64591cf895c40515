/*
 * Contract for a user-feedback provider with an availability check, a show call returning a
 * boolean, and feature registration.
 */
package com.privelix.sdk.base;

import android.app.Activity;

import org.json.JSONObject;

public interface ISdkFeedBack {
	public boolean isFeedBackEnable();

    public void init(Activity activity, JSONObject sdkConfig);

    public boolean showUserFeedback();

    public void registerFeatures(String param);
}
