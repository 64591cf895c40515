/*
 * Adapts the host activity to a channel SDK: init installs the account, payment, exit, share and
 * other feature handlers on the extension object, then onCreate starts the AllIn client and
 * registers a callback with Aio. When the client reports success, launch events are reported, the
 * weapon component is started with a device-info provider, and an anti-addiction delegate is
 * installed. That delegate's forceLogout reads the static login flags on AccountWydSdk to choose
 * between failing a login and sending a kick-off event to the extension. getConfigVal answers
 * three fixed keys, and the lifecycle overrides only forward to the base class.
 */
package com.sdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.kuaishou.weapon.IWeaponInitParams;
import com.kuaishou.weapon.i.WeaponHI;
import com.kwai.common.GlobalData;
import com.kwai.common.antiaddict.AddictionInfo;
import com.kwai.common.antiaddict.AllInAntiAddictDelegate;
import com.kwai.common.internal.config.AllInInitListener;
import com.kwai.common.internal.report.model.Report;
import com.kwai.common.permission.PermissionLimitManager;
import com.kwai.common.user.AllInUserListener;
import com.kwai.common.user.account.AccountModel;
import com.kwai.common.user.account.BindResult;
import com.kwai.common.utils.DataUtil;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.client.AntiAddictClient;
import com.kwai.opensdk.kwaigame.client.Aio;
import com.privelix.sdk.base.ISdkShare;
import com.privelix.sdk.delegate.ActivitySdkDelegateBase;
import com.privelix.sdk.delegate.ISdkExtentionActivity;
import com.privelix.sdk.passport.PassportToUnity;
import com.privelix.sdk.util.LogSdk;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DelegateWydSdk extends ActivitySdkDelegateBase {
	/**
	 * Static copy of the extension passed to init, so the latest init call replaces it for every
	 * instance; the ad handler is attached through it, which is the same object as the parameter.
	 */
	private static ISdkExtentionActivity _extention = null;
	/**
	 * Created only in the AllIn init success callback, so it stays null until that callback runs;
	 * its userId starts empty and changes only through setUserId.
	 */
	public static WeaponInitParams weaponInitParams ;

	/**
	 * Returns a value for one of three keys and null for any other key. For channel_msg it builds
	 * JSON with device id, channel and publishing market; if a put throws, val stays null.
	 * game_zone_id yields an empty string, not null. A null key throws NullPointerException at the
	 * first equals.
	 */
	@Override
	public String getConfigVal(String key) {

		LogSdk.d("Custom Param key:" + key);
		String val = null;
		if (key.equals("channel_msg")) {
			JSONObject obj = new JSONObject();
			try{
				obj.put("device_id", DataUtil.getDeviceId());
				obj.put("channel", AllInSDKClient.getChannel());
				obj.put("package_channel", GlobalData.getPublishAppMarket());
				val = obj.toString();
			}catch (JSONException e){
				e.printStackTrace();
			}
		}else	if (key.equals("game_prefix")) {
			val = "kuaishou_";
		}else	if (key.equals("game_zone_id")) {
			val = "";
		}
		LogSdk.d("Custom Param  val:" + val);
		return val;
	}

	/**
	 * Calls the base init first, then attaches one handler per feature; the AccountWydSdk given to
	 * the extension is also kept in the account field.
	 */
	@Override
	public void init(Activity activity, ISdkExtentionActivity extention, String contentConfig) {
		super.init(activity, extention, contentConfig);
		_extention = extention;
		account = new AccountWydSdk();
		extention.setAccount(account);
		extention.setPayment(new PaymentWydSdk());
		extention.setExtention(new ExtentionWydSdk());
		extention.setExit(new ExitWydSdk());
		extention.setFeedBack(new WydFeedBackSdk());
		extention.setSdkSensitive(new WydSensitiveSdk());
		extention.setPush(new WydPushSdk());
		extention.setVivo(new WydSdkVivo());
		_extention.setAd(new WydAdSdk());

		Class cls = null;
		try {
			// The share handler is chosen by reflection: WydShareSdk if it can be loaded, else
			// SdkShareBase. If newInstance throws one of the caught exceptions, setShare receives
			// null.
			cls = Class.forName("com.sdk.adapter.WydShareSdk");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		if (cls == null) {
			try {
				cls = Class.forName("com.privelix.sdk.base.SdkShareBase");
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}

		ISdkShare iSdkShare = null;
		try {
			iSdkShare = (ISdkShare) cls.newInstance();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}

		extention.setShare(iSdkShare);

		extention.setUnityGameObjectName("SdkListener");
	}

	/**
	 * Starts the AllIn client after the base onCreate; its listener runs later, so nothing after
	 * this call can rely on its results.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化SDK
		AllInSDKClient.init(true, new AllInInitListener() {
			@Override
			public void onSuccess(String channelCode) {
				// Runs once the client is ready; the limit set next is 48 * 60 * 60 * 1000 =
				// 172,800,000 ms, i.e. 48 hours, an int product well below Integer.MAX_VALUE.
				Log.d("DelegateKuaiShou", "init sdk success and channelCode is:" + channelCode);

				//设置防沉迷不限制的时间
				PermissionLimitManager.getInstance().setPermissionLimitTime(48 * 60 * 60 * 1000);

				// The result is discarded; the weapon component reads the device id again through
				// weaponInitParams.
				DataUtil.getDeviceId();
				// Assigned before WeaponHI.init so the static field and the component share one
				// provider; later setUserId calls on it change what getUserId reports.
				weaponInitParams = new WeaponInitParams();
				WeaponHI.init(_currentActivity, "YOUR_WEAPON_APP_ID", "YOUR_WEAPON_APP_KEY", false, weaponInitParams);


				//上报成功
				HashMap<String, String> succreportData = new HashMap<String, String>();
				// Event 1000 carries Status SUCCESS with the channel code; the failure branch
				// reports the same id with Status FAIL, so the two are told apart by Status.
				succreportData.put("Status", "SUCCESS");
				succreportData.put("channelCode", channelCode);
				Report.report("1000", succreportData);
				// The launch event is sent only on success, with no payload.
				Report.report("game_sdk_launch", null);

				// 不使用自定义防沉迷界面
				AntiAddictClient.enableCustomUI(false);
				// 设置防沉迷回调
				antiAddictDelegate = new wydAllInAntiAddictDelegate(_currentActivity);
				// The delegate is bound to the activity that is current at this moment, not to any
				// later one.
				AntiAddictClient.setupAntiAddictDelegate(antiAddictDelegate);
				//关闭悬浮
				AllInSDKClient.closeFloat();
			}

			@Override
			public void onError(int code, String msg) {
				Log.d("DelegateKuaiShou", "init sdk error:" + code + "  " + msg);

				//上报失败
				HashMap<String, String> failreportData = new HashMap<String, String>();
				failreportData.put("Status", "FAIL");
				// Converted to text because the report map holds only strings.
				failreportData.put("ErrorCode", code + "");
				failreportData.put("ErrorMessage", msg);
				Report.report("1000", failreportData);
			}
		}, "一起来飞车2",new int[]{1, 2});



		// Registered right after starting the client rather than in its success callback, so it
		// does not wait for init; every callback here only logs, and onOaidGet ignores its value.
		Aio.register(new Aio.AioCallback() {
			@Override
			public void onInitSuccess(String gid) {
				Log.d("DelegateKuaiShou", "onInitSuccess 获取gid成功:");
				// Posts to the UI thread, but the posted task also only logs.
				_currentActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Log.d("DelegateKuaiShou", "获取gid成功:");
					}
				});
			}

			// Lacks @Override, so it runs only if AioCallback declares a matching method.
			public void isGameBattleStatus() {
				Log.d("DelegateKuaiShou", "isGameBattleStatus:");
			}


			@Override
			public void onError(int code, String msg) {
				Log.d("DelegateKuaiShou", "onError:" + msg);
			}

			@Override
			public void onOaidGet(String oaid) {

			}
		});

	}

	/**
	 * Non-static inner class, so getProductName reads the outer delegate's activity; each getter
	 * queries the client or DataUtil on every call instead of caching, except userId.
	 */
	class WeaponInitParams implements IWeaponInitParams {
		String userId = "";

		public void setUserId(String userId) {
			this.userId = userId;
		}

		@Override
		public String getUserId() {
			return userId;
		}

		@Override
		public String getChannel() {
			return AllInSDKClient.getChannel();
		}

		@Override
		public String getPhoneModel() {
			return DataUtil.getDeviceModel();
		}

		@Override
		public String getGlobalId() {
			return DataUtil.getGlobalId();
		}

		@Override
		public String getSystemVersion() {
			return DataUtil.getSystemVersion();
		}

		@Override
		public String getOaid() {
			return DataUtil.getOaId();
		}

		@Override
		public String getDeviceId() {
			return DataUtil.getDeviceId();
		}

		@Override
		public String getProductName() {
			return getAppName(_currentActivity);
		}
		/**
		 * Resolves the app's label resource from its package info and returns null if any step
		 * throws, for example when labelRes is 0 and getString cannot find the resource.
		 */
		public synchronized  String getAppName(Context context) {
			try {
				PackageManager packageManager = context.getPackageManager();
				int labelRes = packageManager.getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes;
				return context.getResources().getString(labelRes);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		@Override
		public String getPlatform() {
			return "Android";
		}

	}
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
 	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
 	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public String getSDKVersion() {
		return "1.19.1";
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	/**
	 * Set in init; stays null until init has run.
	 */
	AccountWydSdk account = null;

	/**
	 * Passed to logoff during a forced logout; its callbacks only log or do nothing, so logoff
	 * results do not change login state here.
	 */
	class AntiAddictUserListener implements AllInUserListener {
		@Override
		public void onSuccess(AccountModel accountModel) {
			Log.d("AntiAddictUserListener", "onSuccess ");
		}

		@Override
		public void onCertificationCompletion(int code, String message) {

		}

		@Override
		public void onBindResult(int bindStatus, BindResult result) {

		}

		@Override
		public void onUnBindResult(int bindStatus, BindResult result) {

		}

		@Override
		public void onLogout() {
			Log.d("AntiAddictUserListener", "onLogout ");
		}

		@Override
		public void onSwitchAccount(AccountModel accountModel) {
			Log.d("AntiAddictUserListener", "onSwitchAccount ");
		}

		@Override
		public void onQueryResult(String message) {
			Log.d("AntiAddictUserListener", "onQueryResult ");
		}

		@Override
		public void onError(int code, String message) {
			Log.d("AntiAddictUserListener", "onError: " + message);
			Log.d("AntiAddictUserListener", "code: " + code);
		}

		public void onSdkForceLogout() {
			Log.d("AntiAddictUserListener", "onSdkForceLogout: ");
		}
	}

	/**
	 * One listener instance is reused for every forced logoff from this delegate.
	 */
	private AntiAddictUserListener loginListenerAnti = new AntiAddictUserListener();
	private AllInAntiAddictDelegate antiAddictDelegate = null;

	/**
	 * addictMessage persists across calls: after a forced logout on the login path it holds the
	 * retry text, so later kick-off events reuse that text instead of the default.
	 */
	class wydAllInAntiAddictDelegate implements AllInAntiAddictDelegate {
		String addictMessage = "";
		/**
		 * Shadows the outer _currentActivity, so the toast uses the activity passed at
		 * construction.
		 */
		Activity _currentActivity = null;

		wydAllInAntiAddictDelegate(Activity activty) {
			this._currentActivity = activty;
		}

		@Override
		public void forceLogout() {

			// The returned token is discarded.
			AllInSDKClient.getGameToken();
			JSONObject jsonObj = new JSONObject();

			try {
				jsonObj.put("eventType", "onKickOff");
				jsonObj.put("code", 0);
				// Falls back to a default when no message is set, and stores it so later calls
				// reuse it.
				if (addictMessage != null && addictMessage.length() > 0) {
					jsonObj.put("msg", addictMessage);
				} else {
					addictMessage = "收到防沉迷,游戏将退出";
					jsonObj.put("msg", addictMessage);
				}
			} catch (JSONException e) {
				LogSdk.e("Have an JSONException!!");
				e.printStackTrace();
			}
			// Clears the login-in-progress flag before a branch is chosen.
			if (AccountWydSdk.isLoginning()) {
				AccountWydSdk.setLoginStaus(false);
			}
			// Prints the current stack trace to standard error on each forced logout.
			Thread.dumpStack();
			// m_hasLogining acts as a latch: while false, the call sets it and m_isForceLogout,
			// logs off, shows a toast and reports a login failure; while true, the kick-off JSON
			// goes to the extension instead. Example: two calls in a row starting from false give
			// one login failure, then one kick-off event, unless the flag is reset in between.
			if (!AccountWydSdk.m_hasLogining) {
				AccountWydSdk.m_hasLogining = true;
				AccountWydSdk.m_isForceLogout = true;
				AllInSDKClient.logoff(loginListenerAnti);// 退出当前渠道
				JSONObject params = new JSONObject();
				try {
					// The reason embeds the whole kick-off JSON as text after a fixed prefix; if
					// put throws, onLoginFail receives an empty JSON object.
					params.put("reason",
							"\u767b\u5f55\u5931\u8d25:" + jsonObj.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Overwrites the message so both the toast and later kick-off events use it.
				addictMessage = "账号触发防沉迷限制或未实名，请重试";

				Toast toast = Toast.makeText(_currentActivity, addictMessage,
						Toast.LENGTH_SHORT);
				// Shown at the top, horizontally centered, with no offset.
				toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
						0);
				toast.show();
				PassportToUnity.getInstance().getLogin()
						.onLoginFail(params.toString());
			} else {
				// The kick-off event goes through the extension's success callback, not the login
				// failure path.
				PassportToUnity.getInstance().getExtention()
						.onSuccess(jsonObj.toString());
				LogSdk.d("forceLogout \u6536\u5230\u9632\u6c89\u8ff7\u56de\u8c03\uff1a"
						+ jsonObj.toString());
			}
		}

		@Override
		public void didAddictInfoUpdate(AddictionInfo addictionInfo) {

			// Only logs; the message is not stored in addictMessage, so it never reaches
			// forceLogout.
			String addictMsg = addictionInfo.getMessage();

			if (addictMsg != null && addictMsg.length() > 0) {
				LogSdk.d("didAddictInfoUpdate：" + addictMsg);
			}
		}

		/**
		 * Always reports not in a game, and logs at error level on each call.
		 */
		@Override
		public boolean isGaming() {
			LogSdk.e(" AllInAntiAddictDelegate isGaming()");
			return false;
		}

	}

}
