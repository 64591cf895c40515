/*
 * Gives Unity-side code static helpers for the locale, the SDK level, a device ID, permission
 * checks and the keep-screen-on flag, all acting on UnityPlayer.currentActivity. A permission
 * request is split in two steps. First, getPermission stores the permission, target object and
 * callback name in static fields and asks the system. Later, onOthers matches an
 * "onRequestPermissionsResult" event against those fields and sends "true" or "false" back to
 * Unity. Only one pending request is tracked, so a second getPermission before the result arrives
 * overwrites the first.
 */
package com.privelix.androidFun;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;
import com.privelix.application.delegate.IActivityDelegate;

import java.util.Locale;

public class AndroidFuntion implements IActivityDelegate {
	/**
	 * Target object and method for the permission reply; getPermission sets them and onOthers
	 * reads them.
	 */
	static String sGameObjectName = "";
	static String sCallFun = "";
	static String m_sPermission = "";
	/**
	 * onOthers answers only when args[0] equals this request code.
	 */
	static int PERMISSION_REQUEST_CODE = 50004;
	public static String getSystemLanguage()
	{
		Log.i("LWJ","getSystemLanguage "+Locale.getDefault().toString());
		return Locale.getDefault().toString();
	}
	public static String getAndroidSystemVersion()
	{
		Log.i("LWJ","getAndroidSystemVersion "+Build.VERSION.SDK_INT);
		// Returned as text, e.g. API level 28 gives "28".
		return ""+Build.VERSION.SDK_INT;
	}
	public static String getHavePermission(String sPermission)
	{
		// Booleans travel to Unity as the strings "true" or "false".
		String sReturn = "false";
		if (ContextCompat.checkSelfPermission(UnityPlayer.currentActivity, sPermission) == PackageManager.PERMISSION_GRANTED) {
			sReturn = "true";
		}
		Log.i("LWJ","getHavePermission sPermission= "+sPermission+","+sReturn);
		return sReturn;
	}
	public static void getPermission(String gameObjectName,String callFun,String sPermission)
	{
		Log.i("LWJ","getPermission "+gameObjectName+" , "+callFun+" , "+sPermission);
		m_sPermission = sPermission;
		sGameObjectName = gameObjectName;
		sCallFun = callFun;
		ActivityCompat.requestPermissions(UnityPlayer.currentActivity, new String[]{sPermission}, PERMISSION_REQUEST_CODE);
	}
	public static String getDeviceId() {
		String strID = "";
		try {
			// Any failure, including a null Android ID, is swallowed by the catch below, leaving
			// the empty string as the result.
			String androidId = android.provider.Settings.Secure.getString(UnityPlayer.currentActivity.getContentResolver(),
					android.provider.Settings.Secure.ANDROID_ID);
			// When the Android ID equals this fixed value, the device serial is digested instead.
			if (androidId.equals("9774d56d682e549c")) {
				androidId = android.os.Build.SERIAL;
			}
			strID = MD5.md5Digest(androidId);
		} catch (Throwable e) {
		}
		Log.i("LWJ","getDeviceId return = "+strID);
		return strID;
	}
	public static void SetScreen_ON()
	{
		Log.i("LWJ","SetScreen_ON");
		// Window flags have to be changed on the UI thread, so the change is posted there.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UnityPlayer.currentActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		});
	}
	public static void SetScreen_OFF()
	{
		Log.i("LWJ","SetScreen_OFF");
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UnityPlayer.currentActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		});
	}
    @Override
    public void onCreate(Context context) {

    }

    @Override
    public void onOthers(final Context context, String functionName, Object[] args)
    {
    				// Expects args as {Integer request code, String permission, Integer grant
    				// result}. For example, {50004, the stored permission, 0} sends "true", since
    				// PERMISSION_GRANTED is 0. Any other permission or result sends "false", and
    				// other request codes get no reply.
    				if(functionName.equals("onRequestPermissionsResult")){
						Log.i("LWJ","onRequestPermissionsResult ");
						if((int)(args[0]) == PERMISSION_REQUEST_CODE){
							if(((String)(args[1])).equals(m_sPermission) && (int)(args[2]) == PackageManager.PERMISSION_GRANTED ) {
								Log.i("LWJ","onRequestPermissionsResult m_sPermission = "+m_sPermission+", true");
								new Thread(new Runnable() {
									@Override
									public void run() {
										UnityPlayer.UnitySendMessage(sGameObjectName, sCallFun, "true");
									}
								}).start();
							}else{
								Log.i("LWJ","onRequestPermissionsResult m_sPermission = "+m_sPermission+", false");
								new Thread(new Runnable() {
									@Override
									public void run() {
										UnityPlayer.UnitySendMessage(sGameObjectName, sCallFun, "false");
									}
								}).start();
							}
						}
					}
    }

}
