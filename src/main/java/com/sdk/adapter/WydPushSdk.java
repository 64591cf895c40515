/*
 * Connects the push service to the game. init keeps the activity, registerPush hands the shared
 * AllInPushListener to Push and checks whether notifications are enabled, and unRegisterPush
 * undoes the registration. Each callback of that listener fetches the current PushListener from
 * the PassportToUnity singleton and forwards the same arguments, dropping the event when none is
 * set.
 */
package com.sdk.adapter;

import android.app.Activity;
import android.os.Build;

import com.kwai.common.push.AllInPushListener;
import com.kwai.common.push.Push;
import com.kwai.common.utils.NotificationUtil;
import com.privelix.sdk.base.SdkPushBase;
import com.privelix.sdk.delegate.PushListener;
import com.privelix.sdk.passport.PassportToUnity;

import org.json.JSONObject;

public class WydPushSdk extends SdkPushBase
{
	@Override
	public void init(Activity activity, JSONObject sdkConfig)
	{
		super.init(activity, sdkConfig);
		// Must be set before registerPush, which passes it to NotificationUtil.
		_activity = activity;
	}

	@Override
	public void registerPush()
	{
		// The listener field is initialised with the object, so it exists before any registration;
		// the outcome comes back later through onRegisterResult.
		Push.registerPush(pushListener);
		boolean isEnble = NotificationUtil.isNotificationEnable(_activity);
		if(!isEnble)
		{
			int sdkInt = Build.VERSION.SDK_INT;
		}
	}

	@Override
	public void unRegisterPush()
	{
		Push.unRegisterPush();
	}

	private Activity _activity;

	/**
	 * One instance serves all callbacks. The delegate is looked up on each event rather than
	 * cached, so a PushListener set or replaced after registration still receives later events,
	 * while events that arrive before one is set are lost.
	 */
	private AllInPushListener pushListener = new AllInPushListener(){

		@Override
		public void onReceivePassThroughMessage(String topic, String message)
		{
			PushListener pushListen = PassportToUnity.getInstance().getPushListen();
			if (pushListen != null)
			{
				pushListen.onReceivePassThroughMessage(topic, message);
			}
		}

		@Override
		public void onNotificationMessageArrived(String topic, String message)
		{
			PushListener pushListen = PassportToUnity.getInstance().getPushListen();
			if (pushListen != null)
			{
				pushListen.onNotificationMessageArrived(topic, message);
			}
		}

		@Override
		public void onNotificationMessageClicked(String topic, String message)
		{
			PushListener pushListen = PassportToUnity.getInstance().getPushListen();
			if (pushListen != null)
			{
				pushListen.onNotificationMessageClicked(topic, message);
			}
		}

		@Override
		public void onTokenAvailable(String token, String thirdTokenProviderName)
		{
			PushListener pushListen = PassportToUnity.getInstance().getPushListen();
			if (pushListen != null)
			{
				pushListen.onTokenAvailable(token, thirdTokenProviderName);
			}
		}

		@Override
		public void onRegisterResult(String topic, boolean isSuccess, long errorCode)
		{
			PushListener pushListen = PassportToUnity.getInstance().getPushListen();
			if (pushListen != null)
			{
				pushListen.onRegisterResult(topic, isSuccess, errorCode);
			}
		}

		@Override
		public void onUnRegisterResult(String topic, boolean isSuccess, long errorCode)
		{
			PushListener pushListen = PassportToUnity.getInstance().getPushListen();
			if (pushListen != null)
			{
				pushListen.onUnRegisterResult(topic, isSuccess, errorCode);
			}
		}

		@Override
		public void onSubscribeResult(String topic, boolean isSuccess, long errorCode)
		{
			PushListener pushListen = PassportToUnity.getInstance().getPushListen();
			if (pushListen != null)
			{
				pushListen.onSubscribeResult(topic, isSuccess, errorCode);
			}
		}

		@Override
		public void onUnSubscribeResult(String topic, boolean isSuccess, long errorCode)
		{
			PushListener pushListen = PassportToUnity.getInstance().getPushListen();
			if (pushListen != null)
			{
				pushListen.onUnSubscribeResult(topic, isSuccess, errorCode);
			}
		}
	};
}
