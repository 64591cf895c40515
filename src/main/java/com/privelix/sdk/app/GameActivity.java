/*
 * Serves as the Unity game's main Android activity and routes lifecycle events and SDK calls to
 * one ActivitySdkExtention created in onCreate. Most lifecycle callbacks run the framework method
 * first and the extension's second, and onCreate and onActivityResult also notify
 * AppLifecycleManager. The account, payment, ad, push, feedback, sensitive-word and float-view
 * methods hand their work to the extension. Runtime permissions are handled here:
 * requestPermission posts a request to the UI thread under code 666666. Results for that code go
 * back to Unity as one JSON message per permission rather than to the extension.
 */
package com.privelix.sdk.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.privelix.application.delegate.AppLifecycleManager;
import com.privelix.sdk.base.ISdkAccount;
import com.privelix.sdk.base.ISdkAd;
import com.privelix.sdk.base.ISdkExit;
import com.privelix.sdk.base.ISdkExtention;
import com.privelix.sdk.base.ISdkFeedBack;
import com.privelix.sdk.base.ISdkPayment;
import com.privelix.sdk.base.ISdkPush;
import com.privelix.sdk.base.ISdkSensitive;
import com.privelix.sdk.base.ISdkVivo;
import com.privelix.sdk.delegate.ActivitySdkExtention;
import com.privelix.sdk.passport.PassportToUnity;
import com.privelix.sdk.util.LogSdk;

import org.json.JSONException;
import org.json.JSONObject;

public class GameActivity extends UnityCustomActivity 
                            implements ISdkAccount,ISdkAd, ISdkExit, ISdkExtention, ISdkFeedBack,ISdkPayment,ISdkPush,ISdkSensitive,ISdkVivo
							{
	
	// -------------------------------------------
	// ActivitySdkExtention
	private ActivitySdkExtention _sdkExtention = null;


    /**
     * Always throws a RuntimeException; setup happens in onCreate instead.
     */
    @SuppressWarnings("deprecation")
    @Override
    @Deprecated
    public void init(Activity activity,JSONObject params) {
        throw new  RuntimeException("废弃的函数，不要调用");
     }


	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogSdk.i("GameActivity.onCreate");
        // The extension is created and bound to this activity before super.onCreate, so it exists
        // for anything the base class triggers, while its own onCreate waits until the base class
        // is set up. Every forwarding method below needs this field, which is null until this line
        // runs.
        _sdkExtention  = new ActivitySdkExtention();
		_sdkExtention.init(this);
		super.onCreate(savedInstanceState);
		_sdkExtention.onCreate(savedInstanceState);

		// Delegate setup failures are printed and swallowed so the activity still starts.
		try 
		{
	        AppLifecycleManager.Instance().initDelegateConfigs(this);
			AppLifecycleManager.Instance().onActivityCreate();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	public String getSDKVersion(){
		return  _sdkExtention.getSDKVersion();
	}

	public ActivitySdkExtention getActivitySdkExtention() {
		return _sdkExtention;
	}
	
	// ====================================================================
	@Override
	public void onStart() {
		LogSdk.i("GameActivity.onStart");
		// This and the following lifecycle forwarders call the framework first and the extension
		// after.
		super.onStart();
		_sdkExtention.onStart();
	}
	
	@Override
	public void onRestart() {
		LogSdk.i("GameActivity.onRestart");
		super.onRestart();
		_sdkExtention.onRestart();
	}
	
	@Override
	public void onResume() {
		LogSdk.i("GameActivity.onResume");
		super.onResume();
		_sdkExtention.onResume();
	}
	
	@Override
	public void onPause() {
		LogSdk.i("GameActivity.onPause");
		super.onPause();
		_sdkExtention.onPause();
	}
	
	@Override
	public void onStop() {
		LogSdk.i("GameActivity.onStop");
		super.onStop();
		_sdkExtention.onStop();
	}
	
	@Override
	public void onDestroy() {
		LogSdk.i("GameActivity.onDestroy");
		super.onDestroy();
		_sdkExtention.onDestroy();
	}

	// ====================================================================
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(data!=null)
		{
			LogSdk.i("GameActivity.onActivityResult:" + requestCode + "," + resultCode);
		}
		else
		{
			LogSdk.i("GameActivity.onActivityResult:" + requestCode + "," + resultCode);
		}
		// Results reach the base class, then the extension, then AppLifecycleManager delegates,
		// which get the code, result and intent packed in an Object array.
		super.onActivityResult(requestCode, resultCode, data);

		_sdkExtention.onActivityResult(requestCode, resultCode, data);
		AppLifecycleManager.Instance().onOthers("onActivityResult", new Object[]{requestCode, resultCode, data});
}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		_sdkExtention.onSaveInstanceState(outState);
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		_sdkExtention.onNewIntent(intent);
	}
	
	@Override
	public void onLowMemory() {
		LogSdk.i("GameActivity.onLowMemory");
		super.onLowMemory();
		_sdkExtention.onLowMemory();
	}
	// -------------------------------------------
	// ISdkPayment
	public void initPayment(String jsonparam){
	}
	
	@Override
	public void pay(String jsonparam){
		// Payment, account and float-view calls pass their parameter string to the extension
		// unchanged and add no logic of their own.
		_sdkExtention.pay(jsonparam);
	}
	@Override
	public void PaymentSuccess(String reason){
		_sdkExtention.PaymentSuccess(reason);
	}

	// -------------------------------------------
	// ISdkAccount
	@Override
	public void login(String params) {
		_sdkExtention.login(params);
	}
	@Override
	public void logout(String params) {
		_sdkExtention.logout(params);
	}
	@Override
	public void switchAccount(String params) {
		_sdkExtention.switchAccount(params);
	}

    @Override
    public void submitData(String params) {
        _sdkExtention.submitData(params);
    }
	@Override
	public void compatible(String params) {
		_sdkExtention.compatible(params);
	}
	
	// -------------------------------------------
	// ISdkExit
	@Override
	public void hideFloat() {
		_sdkExtention.hideFloat();
	}
	@Override
	public void closeFloat() {
		_sdkExtention.closeFloat();
	}
	@Override
	public void showFloat() {
		_sdkExtention.showFloat();
	}
	@Override
	public void openUrlFullView(String params) {
		LogSdk.i("openUrlFullView:"+params);
		_sdkExtention.openUrlFullView(params);
	}

	@Override
	public void openUrlFloatView(String params) {
		_sdkExtention.openUrlFloatView(params);
	}
	@Override
	public void printlnLog(String log) {
		_sdkExtention.printlnLog(log);
	}
	@Override
	public boolean hasExitDialog() {
		LogSdk.i("GameActivity.hasExitDialog："  );
		// The extension's answer is returned as is; this class adds no exit dialog of its own.
		return _sdkExtention.hasExitDialog();
	}


	@Override
	public void showExitDialog() {
		LogSdk.i("GameActivity.showExitDialog："  );
		_sdkExtention.showExitDialog();
	}
	

	@Override
	public void showUserCenter(String params) {
		_sdkExtention.showUserCenter(params);
	}
	@Override
	public void bindAccount() {
		_sdkExtention.bindAccount();
	}

	@Override
	public boolean isGuest() 
	{
		return _sdkExtention.isGuest();
	}

	public String getConfigVal(String key) {
		// Returns whatever the extension holds for the key; no default is applied here.
		return _sdkExtention.getConfigVal(key);
	}

	/**
	 * unity 调用时，设置unity消息处理的对象名
	 * @param gameObjName unity 消息处理的对象名
	 */
	public void setUnityGameObjectName(String gameObjName){
		LogSdk.i("GameActivity.setUnityGameObjectName："+gameObjName  );
		_sdkExtention.setUnityGameObjectName(gameObjName);
	}

	// -------------------------------------------
	// ISdkVivo
	@Override
	public void sendVivoShock(String params)
	{
		_sdkExtention.sendVivoShock(params);
	}
	@Override
	public void sendVivo(String params)
	{
		_sdkExtention.sendVivo(params);
	}
	@Override
	public void closeVivo()
	{
		_sdkExtention.closeVivo();
	}
	
	
	// -------------------------------------------
	// ISdkPush
	@Override
	public void registerPush()
	{
		_sdkExtention.registerPush();
	}


	@Override
	public void unRegisterPush()
	{
		_sdkExtention.unRegisterPush();
	}

	/**
	 * 获取推送
     */
	public ISdkPush getPush() {
		return  _sdkExtention.getPush();
	}

	// -------------------------------------------
	public boolean hasPermission(String Permission)
	{
		// Below Android 6.0 permissions are granted at install, so true is returned without asking
		// the system.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){                                                   //6.0才用动态权限
			int permissionState = checkSelfPermission(Permission);
			LogSdk.i("hasMicPermission= "+permissionState);
			return permissionState==PackageManager.PERMISSION_GRANTED;
		}
		return true;
	}

	public  void requestPermission(String Permission)
	{
		String[] permissionsSet = {Permission};
		LogSdk.i("requestPermission  "+permissionsSet[0]);
		// The new thread only posts the request to the UI thread, so this returns before the user
		// answers; the answer arrives in onRequestPermissionsResult.
		new Thread(new requestPermissionRunnable(this, permissionsSet[0])).start();
	}
	// 在 UI 线程上发起权限请求
	class requestPermissionRunnable implements Runnable {

		/**
		 * One-element array, since requestPermissions takes an array of names.
		 */
		String[] permissionsSet = null;
		Activity activity = null;
		requestPermissionRunnable(Activity activity,String Permission)
		{
				permissionsSet = new String[1];
				permissionsSet[0] = Permission;
				this.activity = activity;
		}
		@Override
		public void run(){
			// runOnUiThread belongs to the enclosing GameActivity, which this inner class can
			// reach.
			runOnUiThread(new Runnable() {
				@RequiresApi(api = Build.VERSION_CODES.M)
				@Override
				public void run() {
					// 666666 is the code onRequestPermissionsResult matches to report results to
					// Unity.
					ActivityCompat.requestPermissions(activity, permissionsSet, 666666);
				}
			}) ;

		}
	}

	public void systemExit()
	{
		// Ends the whole process with status 0 at once; the remaining activity callbacks such as
		// onPause or onDestroy are not run.
		System.exit(0);
	}

	@RequiresApi(api = Build.VERSION_CODES.M)
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		switch (requestCode)
		{
			case 666666: {
				// Each permission sends its own Unity message, for example
				// {"Permission":"android.permission.CAMERA","grantResult":0}, where 0 is
				// PERMISSION_GRANTED and -1 is PERMISSION_DENIED.
				for (int i = 0; i < permissions.length; i++){
					if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
						Log.d("GameActivity", "Permissions --> Permission Granted: " + permissions[i]);
					} else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
						Log.d("GameActivity", "Permissions --> Permission Denied: " + permissions[i]);
					}
					JSONObject param = new JSONObject();
                    try
                    {
                        param.put("Permission", permissions[i]);
                        param.put("grantResult", grantResults[i]);
                    }
                    catch(JSONException e)
                    {
                        e.printStackTrace();
                    }
					PassportToUnity.getInstance().callUnityMethod("onRequestPermissionsResult", param.toString());
				}
			}
			// Results under 666666 stop here and never reach the superclass, the extension or the
			// delegates.
			break;
			default: {
				// Codes other than 666666 go to the superclass, the extension and, one permission
				// at a time, the AppLifecycleManager delegates.
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				_sdkExtention.onRequestPermissionsResult(requestCode, permissions, grantResults);
				for (int i = 0; i < permissions.length; i++) {
					AppLifecycleManager.Instance().onOthers("onRequestPermissionsResult", new Object[]{requestCode, permissions[i], grantResults[i]});
				}
				Log.d("onRequestPermissionsResult", " requestCode:"+String.valueOf(requestCode));
			}
		}
	}

	// -------------------------------------------
	// ISdkFeedBack
	@Override
	public void registerFeatures(String params) {
		_sdkExtention.registerFeatures(params);
	}

	@Override
	public boolean isFeedBackEnable() {
        // Feedback availability and display results come straight from the extension.
        return _sdkExtention.isFeedBackEnable();
	}

	@Override
	public boolean showUserFeedback() {
        return _sdkExtention.showUserFeedback();
	}


	// -------------------------------------------
	// ISdkSensitive
	@Override
	public void isSensitiveWord(String params) {
		_sdkExtention.isSensitiveWord(params);
	}

	@Override
	public String isSensitiveWorldSync(String params) {
		// Returns the extension's answer directly, whereas isSensitiveWord returns nothing here.
		return _sdkExtention.isSensitiveWorldSync(params);
    }

	// -------------------------------------------
	// ISdkAd

	@Override
	public void initAd() {
		// Ad setup, type, loading, display and button reports all go to the extension unchanged.
		_sdkExtention.initAd();
	}


    // 设置默认广告类型
    @Override
    public void settDefaultAdType(String params){
        _sdkExtention.settDefaultAdType(params);
    }

    // 加载广告
    @Override
    public void loadAd(String params){
        _sdkExtention.loadAd(params);
    }

    // 显示广告
	@Override
	public void showAd(String params){
        _sdkExtention.showAd(params);
	}

	@Override
	public void reportADButtonShow(String params)
	{
		_sdkExtention.reportADButtonShow(params);
	}
}
