/*
 * Application-level delegate whose init only forwards the application and extra JSON to
 * ApplicationSdkDelegateBase.
 */
package com.sdk.adapter;

import android.app.Application;

import com.privelix.sdk.delegate.ApplicationSdkDelegateBase;

import org.json.JSONObject;

public class DelegateAppWydSdk extends ApplicationSdkDelegateBase {

	public DelegateAppWydSdk() {
	}

	@Override
	public void init(Application app, JSONObject extendData) {
		super.init(app, extendData);
	}
}
