/*
 * Abstract ISdkPayment base that keeps the init activity; pay does nothing and PaymentSuccess
 * stays abstract.
 */
package com.privelix.sdk.base;

import android.app.Activity;

import org.json.JSONObject;

public abstract class SdkPaymentBase implements ISdkPayment {
	protected Activity _currentActivity = null;
	public void init(Activity activity, JSONObject sdkConfig){
		this._currentActivity =activity;
	}
	public void pay(String data){}
}
