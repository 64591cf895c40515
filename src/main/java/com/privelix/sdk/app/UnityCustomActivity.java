/*
 * Hosts a Unity player inside an Android activity, creating it either in onCreate, when a
 * permission data file exists in the app's files directory, or later through initUnity. Once it
 * exists, lifecycle, memory, focus, configuration and input events are forwarded to it. The field
 * mUnityPlayer is the shared state: every forwarding method checks it for null and, while no
 * player exists, falls back to the base Activity behaviour or only logs. Both creation paths store
 * the command line in the "unity" intent extra before constructing the player. On Android P and
 * later they also extend the window into display cutouts and hide the system bars.
 */
package com.privelix.sdk.app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;
import com.privelix.sdk.util.LogSdk;

import java.io.File;

public class UnityCustomActivity extends Activity{
	
	/**
	 * Null until onCreate finds the data file or initUnity runs; each override below treats null
	 * as meaning there is no player yet.
	 */
	protected UnityPlayer mUnityPlayer;
	
	/**
	 * Computed once in onCreate from the launching intent's "unity" extra; initUnity writes it
	 * back because onNewIntent may have replaced the intent since then.
	 */
	String cmdLine = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, and setContentView may run
		// further down in this method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);

		// updateUnityCommandLineArguments returns the extra unchanged unless a subclass overrides
		// it; a missing extra arrives as null and is stored as null.
		cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
		// Writes the adjusted value back so the intent carries it when the player is constructed
		// below.
		getIntent().putExtra("unity", cmdLine);
		
		// The Unity player is only created here once the permission data file exists
		String savedDataPath = getFilesDir() + "/private_pemission.data";
		File saveData = new File(savedDataPath);
		if (saveData.exists()) {
			Log.i("UnityCustomActivity", "saveData.exists()");

			// The player is only constructed here, not started; onStart and onResume, which run
			// after onCreate, call start and resume on it.
			mUnityPlayer = new UnityPlayer(this);
			setContentView(mUnityPlayer);
			mUnityPlayer.requestFocus();
			
			try {
		        // The cutout attribute and its constants exist only from API 28; the catch keeps a
		        // failure here from aborting activity creation.
		        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
		        	setCutOutMode();
	    		    int flags = getWindow().getDecorView().getSystemUiVisibility();
	    		    // Keeps the existing flags and adds layout-fullscreen, hidden navigation and
	    		    // fullscreen, so content draws where the hidden bars were.
	    		    flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
	    		    getWindow().getDecorView().setSystemUiVisibility(flags);
		        }
		    } catch (Exception ex) {
		        ex.printStackTrace();
		    }
		}else{
			Log.i("UnityCustomActivity", "saveData.not exists");
		}
	}

	/**
	 * Creates the player on demand when onCreate skipped it, and returns at once if one already
	 * exists. Unlike onCreate, it calls start and resume directly, because the lifecycle callbacks
	 * that would do so may already have run.
	 */
	public void initUnity(){
		if(mUnityPlayer != null){
			LogSdk.i("this.mUnityPlayer != null");
			return;
		}
		// Re-applies the saved command line because onNewIntent may have swapped in an intent
		// without it.
		getIntent().putExtra("unity", cmdLine);
		
		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
        mUnityPlayer.start();
		mUnityPlayer.requestFocus();
		mUnityPlayer.resume();

		try {
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
	        	setCutOutMode();
	            int flags = getWindow().getDecorView().getSystemUiVisibility();
	            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
	            getWindow().getDecorView().setSystemUiVisibility(flags);
	        }
	    } catch (Exception ex) {
	        ex.printStackTrace();
	    }
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// Replaces the stored intent so later getIntent calls, including the one in initUnity, see
		// the new intent.
		setIntent(intent);
	}
	
	@Override protected void onDestroy ()
	{
		if (mUnityPlayer != null)
			mUnityPlayer.destroy();
		super.onDestroy();
	}

	@Override protected void onPause()
	{
		super.onPause();
		if(mUnityPlayer != null){
			mUnityPlayer.pause();
			LogSdk.i("mUnityPlayer.onPause");
		}else{
			LogSdk.i("UnityCustomActivity.onPause");
		}
	}
	@Override protected void onResume()
	{
		super.onResume();
		if(mUnityPlayer != null){
			mUnityPlayer.resume();
			LogSdk.i("mUnityPlayer.onResume");
		}else{
			LogSdk.i("UnityCustomActivity.onResume");
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if(mUnityPlayer != null){
			mUnityPlayer.start();
			LogSdk.i("mUnityPlayer.onStart");
		}else{
			LogSdk.i("UnityCustomActivity.onStart");
		}
	}

	@Override protected void onStop()
	{
		super.onStop();
		if(mUnityPlayer != null){
			mUnityPlayer.stop();
			LogSdk.i("mUnityPlayer.onStop");
		}else{
			LogSdk.i("UnityCustomActivity.onStop");
		}
	}

	@Override public void onLowMemory()
	{
		super.onLowMemory();
		if (mUnityPlayer != null)
			mUnityPlayer.lowMemory();
	}

	@Override public void onTrimMemory(int level)
	{
		super.onTrimMemory(level);
		// Only the critical running level is forwarded; for example, TRIM_MEMORY_RUNNING_LOW or
		// background levels do nothing here.
		if (level == TRIM_MEMORY_RUNNING_CRITICAL && mUnityPlayer != null)
			mUnityPlayer.lowMemory();
	}
	
	// This ensures the layout will be correct.
	@Override public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(mUnityPlayer != null){
			mUnityPlayer.configurationChanged(newConfig);
			LogSdk.i("mUnityPlayer.onConfigurationChanged");
		}else{
			LogSdk.i("UnityCustomActivity.onConfigurationChanged");
		}
	}
	
	// Notify Unity of the focus change.
	@Override public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		if(mUnityPlayer != null){
			mUnityPlayer.windowFocusChanged(hasFocus);
			LogSdk.i("mUnityPlayer.onWindowFocusChanged");
		}else{
			LogSdk.i("UnityCustomActivity.onWindowFocusChanged");
		}
	}

	// Inject ACTION_MULTIPLE key events directly into UnityPlayer.
	@Override public boolean dispatchKeyEvent(KeyEvent event)
	{
		// ACTION_MULTIPLE events, such as a batch of repeated keys or a character string, go
		// straight to the player. All other actions fall through to normal dispatch, which in turn
		// reaches onKeyDown and onKeyUp below.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE){
			if(mUnityPlayer != null){
				LogSdk.i("UnityCustomActivity.dispatchKeyEvent");
				return mUnityPlayer.injectEvent(event);
			}else{
				LogSdk.i("UnityCustomActivity.dispatchKeyEvent");
			}
		}
		return super.dispatchKeyEvent(event);
	}

	// Pass any events not handled by (unfocused) views straight to UnityPlayer
	@Override public boolean onKeyUp(int keyCode, KeyEvent event)     { 
		// While a player exists, every key, back included, is handed to injectEvent and its result
		// decides whether the key was consumed; without a player, the base Activity handling
		// applies.
		if(mUnityPlayer != null){
			LogSdk.i("mUnityPlayer.onKeyUp");
			return mUnityPlayer.injectEvent(event); 
		}else{
			LogSdk.i("UnityCustomActivity.onKeyUp");
		}
		return super.onKeyUp(keyCode, event);
	}
	@Override public boolean onKeyDown(int keyCode, KeyEvent event)   { 
		if(mUnityPlayer != null){
			LogSdk.i("mUnityPlayer.onKeyDown");
			return mUnityPlayer.injectEvent(event); 
		}else{
			LogSdk.i("UnityCustomActivity.onKeyDown");
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override public boolean onTouchEvent(MotionEvent event)          {
		if(mUnityPlayer != null){
			LogSdk.i("mUnityPlayer.onTouchEvent");
			return mUnityPlayer.injectEvent(event); 
		}else{
			LogSdk.i("UnityCustomActivity.onTouchEvent");
		}
		return super.onTouchEvent(event);
	}
	
	/*API12*/ @Override public boolean onGenericMotionEvent(MotionEvent event)  { 
		// Generic motion, such as joystick, mouse hover or scroll events, takes the same
		// injectEvent path as touches.
		if(mUnityPlayer != null){
			LogSdk.i("mUnityPlayer.onGenericMotionEvent");
			return mUnityPlayer.injectEvent(event); 
		}else{
			LogSdk.i("UnityCustomActivity.onGenericMotionEvent");
		}
		return super.onGenericMotionEvent(event);
	}
	
	/**
	 * Only logs a message; no permission request is made here.
	 */
	public void requestPermission(){
		LogSdk.i("UnityCustomActivity.onSplashStop");
	}
	
	/**
	 * Only logs a message, the same one as requestPermission; no permission request is made here.
	 */
	public void requestNeedingPermissions(){
		LogSdk.i("UnityCustomActivity.onSplashStop");
	}
	
	@Override
	public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
		super.onWindowAttributesChanged(params);
	    // Re-applies the cutout mode after any attribute change. setCutOutMode calls setAttributes
	    // only when the mode differs, which keeps this callback from re-triggering itself
	    // endlessly.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) 
		    setCutOutMode();
	}

	/**
	 * Switches the window to SHORT_EDGES so content may extend into cutouts on the short screen
	 * edges.
	 */
	private void setCutOutMode() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		if (lp.layoutInDisplayCutoutMode != WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES) 
		{
			lp.layoutInDisplayCutoutMode  = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			getWindow().setAttributes(lp);
		}
	}
	
	/**
	 * 更新Untiy的启动参数
	 */
	protected String updateUnityCommandLineArguments(String cmdLine) {
		// 也可重写该方法，返回命令行参数
		return cmdLine;
	}
}
