/*
 * Launch activity that hands over to WydKuaiShouActivity. When the launching intent brought an
 * existing task to the front, the intent goes to AllInSDKClient and the splash closes at once;
 * otherwise a timer starts WydKuaiShouActivity with the launch intent's data URI and finishes this
 * activity. Permission and activity results, new intents, restarts and configuration changes are
 * passed to AllInSDKClient after the base class handles them.
 */
package com.sdk.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.privelix.sdk.util.LogSdk;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends Activity {

	AlertDialog mDialog = null;
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 int intentFlags = getIntent().getFlags();
		// Returning here skips the timer, so a relaunch into a running task opens no second game
		// activity from this splash.
		if ((intentFlags & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			AllInSDKClient.onNewIntent(this,getIntent());
			finish();
			return;
		}

		Timer timer = new Timer();
		// The task runs once, 1 ms after scheduling, on the timer's own thread rather than the UI
		// thread; copying getData() carries any data URI on to the next activity.
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				Intent intent = new Intent(SplashActivity.this,WydKuaiShouActivity.class);
				intent.setData(getIntent().getData());
				SplashActivity.this.startActivity(intent);
				SplashActivity.this.finish();
				this.cancel();
			}
		};
		timer.schedule(timerTask, 1);
	}

	public void onSplashStop() {
		LogSdk.i("SplashActivity.onSplashStop");
		// Unlike the timer path, this intent carries no data URI from the launch intent.
		Intent intent = new Intent(this,WydKuaiShouActivity.class);
		SplashActivity.this.startActivity(intent);
		SplashActivity.this.finish();
	}
	@RequiresApi(api = Build.VERSION_CODES.M)
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		AllInSDKClient.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AllInSDKClient.onActivityResult(this,requestCode,resultCode,data);
    }

	@Override
	public void onNewIntent(Intent intent) {
		Log.d("MainActivity", "onNewIntent:");
		super.onNewIntent(intent);
		AllInSDKClient.onNewIntent(this,intent);
	}

	@Override
	public void onRestart() {
		Log.d("MainActivity", "onRestart:");
		super.onRestart();
		AllInSDKClient.onRestart(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.d("MainActivity", "onConfigurationChanged:");
		super.onConfigurationChanged(newConfig);
		AllInSDKClient.onConfigurationChanged(this,newConfig);
	}
}
