/*
 * Base activity delegate that keeps the host activity and logs most lifecycle callbacks through
 * LogSdk without acting on them. ActivitySdkExtention forwards every activity event to the class
 * named by delegate_activity in sdk_cfg.json, which can extend this base and override only the
 * callbacks it needs. getSDKVersion and getConfigVal, declared by IActivitySdkDelegate, are left
 * to subclasses because this class is abstract.
 */
package com.privelix.sdk.delegate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.privelix.sdk.app.UnityCustomActivity;
import com.privelix.sdk.util.LogSdk;

public abstract class ActivitySdkDelegateBase implements IActivitySdkDelegate {

	/**
	 * Set by init and null until then, so subclasses must not use it before init runs.
	 */
	protected UnityCustomActivity _currentActivity = null;
	
	@Override
	public void init(Activity context , ISdkExtentionActivity iSdkExtentionActivity , String contentConfig) {
		// The activity must be a UnityCustomActivity, or this cast throws ClassCastException. The
		// extension object and the config text are not kept here.
		_currentActivity = (UnityCustomActivity)context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if(savedInstanceState != null){
			savedInstanceState.toString();
		}
	}

	@Override
	public void onStart() {
		LogSdk.i("ActivitySdkDelegateBase.onStart");
	}

	@Override
	public void onRestart() {
		LogSdk.i("ActivitySdkDelegateBase.onRestart");
	}

	@Override
	public void onResume() {
		LogSdk.i("ActivitySdkDelegateBase.onResume");
	}

	@Override
	public void onPause() {
		LogSdk.i("ActivitySdkDelegateBase.onPause");
	}

	@Override
	public void onStop() {
		LogSdk.i("ActivitySdkDelegateBase.onStop");
	}

	@Override
	public void onDestroy() {
		LogSdk.i("ActivitySdkDelegateBase.onDestroy");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data!=null) {

		LogSdk.i("ActivitySdkDelegateBase.onActivityResult(" + requestCode + "," + resultCode);

		}else {

		LogSdk.i("ActivitySdkDelegateBase.onActivityResult(" + requestCode + "," + resultCode + ")");

		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		LogSdk.i("ActivitySdkDelegateBase.onSaveInstanceState(");
	}

	@Override
	public void onNewIntent(Intent intent) {
		// Expects a non-null intent, since toString is called on it.
		LogSdk.i("ActivitySdkDelegateBase.onNewIntent(" + intent.toString() +")");
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,int[] grantResults) {
		LogSdk.i("ActivitySdkDelegateBase.onRequestPermissionsResult");
	}

	@Override
	public void onLowMemory() {
		LogSdk.i("ActivitySdkDelegateBase.onLowMemory");
	}
}
