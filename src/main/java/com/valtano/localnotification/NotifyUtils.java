/*
 * Builds broadcasts limited to this app's package, with an action made of the package name plus
 * NotifyService.RECEIVER_ACTION and an IntentType extra that names the operation. sendNotification
 * copies each field of the struct into extras; the cancel calls add only what they need.
 */
package com.valtano.localnotification;

import android.content.Context;
import android.content.Intent;

/**
 * 向NotifyService的receiver发送设置、取消推送的广播。
 */
public class NotifyUtils {

	public static void sendNotification(WydNotificationStruct notification) {
		Intent intent = receiverIntent(notification.context, NotifyService.INTENT_SETALARM);
		intent.putExtra("ActivityClass", notification.cls);
		intent.putExtra("RequestCode", notification.requestCode);
		intent.putExtra("Icon", notification.icon);
		intent.putExtra("ContentTitle", notification.contentTitle);
		intent.putExtra("ContentText", notification.contentText);
		intent.putExtra("NotifyNumber", notification.notifyNumber);
		intent.putExtra("Delay", notification.delay);
		intent.putExtra("Cycle", notification.cycle);
		// Adds the current wall-clock time in milliseconds, so the receiver gets the moment of
		// sending along with Delay.
		intent.putExtra("TimeStamp", System.currentTimeMillis());
		// Sends through the struct's own context, which must be non-null.
		notification.context.sendBroadcast(intent);
	}

	public static void cancelNotification(Context context, int requestCode) {
		Intent intent = receiverIntent(context, NotifyService.INTENT_CANCELALARM);
		intent.putExtra("RequestCode", requestCode);
		context.sendBroadcast(intent);
	}

	public static void cancelAll(Context context) {
		context.sendBroadcast(receiverIntent(context, NotifyService.INTENT_CANCELALL));
	}

	private static Intent receiverIntent(Context context, int intentType) {
		Intent intent = new Intent(context.getPackageName() + NotifyService.RECEIVER_ACTION);
		// setPackage limits delivery to receivers inside this same app.
		intent.setPackage(context.getPackageName());
		intent.putExtra("IntentType", intentType);
		return intent;
	}
}
