/*
 * For any broadcast it receives, starts NotifyService and passes the launcher activity class,
 * found through the package manager's launch intent, as the ActivityClass extra.
 */
package com.valtano.localnotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 开机或NotifyService被销毁（Awaken广播）后重新启动NotifyService，由它恢复保存的推送。
 */
public class BootCompletedReceiver extends BroadcastReceiver {

	private static final String TAG = "BootCompletedReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i(TAG, "onReceive " + intent.getAction());
		Intent service = new Intent(context, NotifyService.class);
		// This is null when getMainActivity finds no launch activity.
		service.putExtra("ActivityClass", getMainActivity(context));
		context.startService(service);
	}

	/**
	 * 应用的启动Activity（点击推送时打开）
	 */
	public static Class<?> getMainActivity(Context context) {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// An app without a launcher entry, or a launch intent without a component, yields null
		// here.
		if (launch == null || launch.getComponent() == null) {
			return null;
		}
		try {
			// Loads the component's class name, so the class must be reachable from this app's
			// class loader.
			return Class.forName(launch.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			Log.e(TAG, "main activity not found", e);
			return null;
		}
	}
}
