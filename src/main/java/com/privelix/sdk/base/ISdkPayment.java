/*
 * Contract for a payment provider: init with config, pay with a string parameter, and a success
 * notification.
 */
package com.privelix.sdk.base;

import android.app.Activity;

import org.json.JSONObject;

// 支付的三方库
public interface ISdkPayment {
	void init(Activity activity, JSONObject sdkConfig);

	void pay(final String param);
	void PaymentSuccess(final String param);
}
