/*
 * Hosts the game in a GameActivity subclass and forwards lifecycle, intent, activity-result and
 * permission-result callbacks to AllInSDKClient. Before it starts Unity and sends the launch
 * signal, it waits for privacy consent and storage permission. On first consent, the listener
 * registered in onCreate writes a flag file in the app files directory and then starts Unity; on
 * later launches onCreate finds that file and runs the update query before super.onCreate.
 * requestNeedingPermissions asks for storage under request code 99999, and a granted or unneeded
 * result ends in onRequestNeedingPermissions, whose main-thread message sends OnLaunchReady to
 * Unity one second later. A storage denial leads to a dialog that either asks again or opens the
 * app settings screen, and returning from that screen (request code 2) runs
 * requestStorePermission.
 */
package com.sdk.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.kwai.common.permission.PermissionRemindManager;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.lbplay.sdk.LebianSdk;
import com.fendedor.scheme.SchemeURL;
import com.unity3d.player.UnityPlayer;
import com.privelix.sdk.app.GameActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class WydKuaiShouActivity extends GameActivity implements Handler.Callback{
	/**
	 * Holds the most recent permission dialog so that either dialog's button can dismiss it; each
	 * new dialog replaces the reference.
	 */
	AlertDialog       mDialog = null;
	/**
	 * The message that onRequestNeedingPermissions posts and handleMessage answers.
	 */
	final int MSG_onrequestneedingpermissions = 1099;
	/**
	 * Assigned in onCreate; onRequestNeedingPermissions dereferences it, so that method must not
	 * run before onCreate.
	 */
	Handler handler = null;
	/**
	 * Request code for the audio and storage batch in GCloudSDKRequestDynamicPermissions; results
	 * with this code go to super and AllInSDKClient, not to Unity.
	 */
	private final int PermissionRequestCode = 100;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("MainActivity", "onActivityResult requestCode:" + requestCode);
		Log.d("MainActivity", "onActivityResult resultCode:" + resultCode);
		// Code 2 is the return from the app settings screen opened by the never-ask-again dialog;
		// the storage check is rerun whatever resultCode says, and the result is not passed to the
		// SDK.
		if(requestCode == 2)
		{
			requestStorePermission();
		}else {
			super.onActivityResult(requestCode, resultCode, data);
			AllInSDKClient.onActivityResult(this, requestCode, resultCode, data);
		}
	}

	@Override
	public void onNewIntent(Intent intent)
	{
		Log.d("MainActivity", "onNewIntent:");
		super.onNewIntent(intent);
		// The SDK client and SchemeURL both receive every new intent, after the base activity has
		// seen it.
		AllInSDKClient.onNewIntent(this, intent);
		SchemeURL.onNewIntent(intent);
	}
	@Override
	public void onStart()
	{
		super.onStart();
	}
	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onRestart()
	{
		Log.d("MainActivity", "onRestart:");
		super.onRestart();
		AllInSDKClient.onRestart(this);
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		Log.d("MainActivity", "onConfigurationChanged:");
		super.onConfigurationChanged(newConfig);
		AllInSDKClient.onConfigurationChanged(this, newConfig);
	}

	/**
	 * initUnity runs on the UI thread whatever thread calls this; in this class it is called only
	 * after the first-run flag file has been written.
	 */
	void startUnity()
	{
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.d("onAgree", "initUnity");
					initUnity();
				}
			});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The flag file marks consent given on an earlier run. When it exists, the update SDK is
		// told that privacy is checked and queries for updates before the base onCreate runs. The
		// name must match the one written with openFileOutput in the agree listener.
		String filePath = getFilesDir() + "/private_pemission.data";
		File flagFile = new File(filePath);
		if (flagFile.exists()) {
			Log.d("onAgree", "not run first time LebianSdk.queryUpdate");
			LebianSdk.setPrivacyChecked(getApplication(), getApplicationContext());
			LebianSdk.queryUpdate(getApplicationContext(), null, null);
		}
		super.onCreate(savedInstanceState);

		// The explicit main looper means messages sent from any thread are handled on the UI
		// thread by handleMessage.
		handler = new Handler(getMainLooper(), this);
		// The agree listener does first-run work only: if the flag file already exists it just
		// logs, because onCreate has already run the update query.
		AllInSDKClient.setPermissionListener(new PermissionRemindManager.PermissionAgreeClickListener() {
			@Override
			public void onAgree() {
				Log.d("DelegateKuaiShou", "DelegateAppWydSdk.initSerialNumber:");
				WydKuaiShouActivity.this.runOnUiThread(
						new Runnable()
						{
							public void run()
							{
								String filePath = getFilesDir() + "/private_pemission.data";
								File flagFile = new File(filePath);
								if (flagFile.exists()) {
									// 存在该 flag 文件，认为不是第一次启动应用
									Log.d("onAgree", "not run first time continue");
								} else {

									Log.d("onAgree", "startUnity");
									LebianSdk.setPrivacyChecked(getApplication(), getApplicationContext());
									LebianSdk.queryUpdate(getApplicationContext(), null, null);
									// 不存在该 flag 文件，认为是第一次启动应用，写该 flag 文件
									try {
										// MODE_APPEND writes "1" into the flag file, and
										// startUnity runs only after write and close succeed, so
										// an exception here skips startUnity.
										FileOutputStream out =
												openFileOutput("private_pemission.data",
														Activity.MODE_APPEND);
										byte[] contents = "1".getBytes();
										out.write(contents);
										out.flush();
										out.close();
										startUnity();
									} catch (Exception e) {
										e.printStackTrace();
									}

								}
							}
						}
				);

			}
		});

	}

	@RequiresApi(api = Build.VERSION_CODES.M)
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
	                                       int[] grantResults) {
		Log.d("MainActivity", " AllInSDKClient.onRequestPermissionsResult");

		// On the first denied storage permission, a dialog is shown and the method returns, so
		// later entries are not logged and nothing is forwarded to the SDK or to Unity.
		for (int i = 0; i < permissions.length; i++) {
			if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
				Log.d("SplashActivity", "Permissions --> Permission Granted: " + permissions[i]);
			} else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
				Log.d("SplashActivity", "Permissions --> Permission Denied: " + permissions[i]);
				if(permissions[i].equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
							permissions[i].equalsIgnoreCase(Manifest.permission.READ_EXTERNAL_STORAGE))
				{
					int isHasStorePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
					int isHasReadStorePermission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);

					// READ is chosen before WRITE: if both are denied the result is READ, and if
					// only WRITE is denied it is WRITE; if both are granted again by now, it stays
					// empty.
					String finalPermission = "";

					// 存储权限获取失败的情况下，判断用户是否勾选了“禁止后不再询问”
					if(isHasReadStorePermission != PackageManager.PERMISSION_GRANTED)
						finalPermission = Manifest.permission.READ_EXTERNAL_STORAGE;
					else if(isHasStorePermission != PackageManager.PERMISSION_GRANTED)
						finalPermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;

					Log.d("WydKuaiShouActivity", "Permissions --> Permission Denied: " + finalPermission );

					// A true rationale result is read as a plain denial, and the dialog asks again
					// for the same permission with the original request code. A false result is
					// read as never-ask-again, and the dialog sends the user to the settings
					// screen.
					if (ActivityCompat.shouldShowRequestPermissionRationale(WydKuaiShouActivity.this, finalPermission)) {
						//用户选择了禁止
						Log.d("SplashActivity", "选择禁止 ");
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setTitle("授权");
						builder.setMessage("游戏需要您授权访问设备上的“文件”权限方可运行，此权限仅用于游戏更新和美术资源下载，感谢理解！");
						builder.setPositiveButton("去允许",new permissionListern(finalPermission, requestCode));

						// With no cancel and no outside-touch dismissal, the positive button is
						// the only way out of the dialog.
						builder.setCancelable(false);
						mDialog = builder.create();
						mDialog.setCanceledOnTouchOutside(false);
						mDialog.show();

					}else{ // 用户选择了禁止不再询问,这个时候需要提示用户自己设置
						Log.d("SplashActivity", "选择禁止并勾选禁止后不再询问 ");

						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setTitle("授权");
						builder.setMessage("游戏需要您授权访问设备上的“文件”权限方可运行，此权限仅用于游戏更新和美术资源下载，感谢理解！");
						builder.setCancelable(false);
						builder.setPositiveButton("去授权",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (mDialog != null && mDialog.isShowing()) {
									mDialog.dismiss();
								}
								Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
								Uri uri = Uri.fromParts("package", getPackageName(), null);
								intent.setData(uri);
								// Request code 2 routes the return to onActivityResult, which
								// reruns requestStorePermission.
								startActivityForResult(intent,2);
							}
						});
						mDialog = builder.create();
						mDialog.setCanceledOnTouchOutside(false);
						mDialog.show();

					}

					return;
				}
				Log.d("SplashActivity", "Permissions --> Permission Denied: " + permissions[i]);
			} else {
				Log.d("SplashActivity", "Permissions -->grantResults " + grantResults[i] + ": " + permissions[i] );
			}
		}

		// 99999 is the code requestNeedingPermissions and requestStorePermission use. Those results
		// go to Unity instead of the SDK. Reaching this point means no storage permission was denied.
		if(requestCode != 99999) {
			Log.d("onRequestPermissionsResult", " requestCode:" + String.valueOf(requestCode));
			// Any other code, including PermissionRequestCode, goes to the base activity and then
			// to the SDK client.
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			AllInSDKClient.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
		}
		else
		{
			Log.d("MainActivity", " AllInSDKClient.requestCode=99999");
			onRequestNeedingPermissions();
		}
	}

	@Override
	public  void requestNeedingPermissions()
	{
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d("WydKuaiShouActivity", "requestNeedingPermissions");

				// Runtime permissions exist only from API 23 (M); below that, the launch signal is
				// sent at once.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

					int isHasStorePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
					int isHasReadStorePermission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);

					List<String> permissions = new ArrayList<String>();

					if (isHasStorePermission != PackageManager.PERMISSION_GRANTED) {
						permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
					}
					if (isHasReadStorePermission != PackageManager.PERMISSION_GRANTED) {
						permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
					}
					// When both storage permissions are already granted, no request is made and
					// the launch signal follows directly; otherwise the answer returns through
					// onRequestPermissionsResult with code 99999.
					if (!permissions.isEmpty()) {
						Log.d("WydKuaiShouActivity", "requestNeedingPermissions:" + permissions.toString());
						String[] params = new String[permissions.size()];
						for (int i= 0; i<permissions.size(); i++)
						{
							params[i] = permissions.get(i);
						}
						ActivityCompat.requestPermissions(WydKuaiShouActivity.this, params, 99999);
					} else {
						Log.d("WydKuaiShouActivity", "requestNeedingPermissions :permissions.isEmpty");
						onRequestNeedingPermissions();
					}
				} else {
					Log.d("WydKuaiShouActivity", "Build.VERSION.SDK_INT < 23," + Build.VERSION.SDK_INT);
					onRequestNeedingPermissions();
				}
			}
		});

	}

	/**
	 * 请求存储权限
	 */
	public void requestStorePermission(){
		Log.d("WydKuaiShouActivity", "requestStorePermission");
		// Only WRITE is checked and requested here, with code 99999. If it is granted,
		// onRequestPermissionsResult signals the launch to Unity. A denial shows the storage
		// dialog again.
		if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
			Log.d("WydKuaiShouActivity", "requestStorePermission : Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED");
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 99999);
		}else {
			Log.d("WydKuaiShouActivity", "requestStorePermission startUnity");
			onRequestNeedingPermissions();
		}
	}

	@Override
	public boolean handleMessage(@NonNull Message msg)
	{
		// Returning true marks the message as consumed; other what values return false, so the
		// Handler's own handleMessage may run.
		if(msg != null) {
			Log.d("WydKuaiShouActivity", "handleMessage message:" + msg.what);
			switch (msg.what) {
				case MSG_onrequestneedingpermissions:
					// A new Timer is made per message. The task runs once on the timer's thread
					// 1000 ms later and cancels that timer after that run.
					Timer timer = new Timer();
					//设置线程任务
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							Log.d("WydKuaiShouActivity","MSG_onrequestneedingpermissions");
							// This JSON is built afresh and message.obj is not read.
							// UnitySendMessage is called from the timer thread and targets object
							// GameLuach, method OnLaunchReady.
							JSONObject jsonObject = new JSONObject();
							try {
								jsonObject.put("func","onRequestNeedingPermissions");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							UnityPlayer.UnitySendMessage("GameLuach","OnLaunchReady",jsonObject.toString());
							timer.cancel();
						}
					}, 1000);//延迟1000毫秒

					return true;
				default:
					break;
			}
		}
		return false;
	}

    /**
     * This is the single signal that permissions are settled. It posts
     * MSG_onrequestneedingpermissions to the main-thread handler.
     */
    public  void onRequestNeedingPermissions()
	{
		// This payload is stored in message.obj, but handleMessage builds its own copy. Because
		// the handler is bound to the main looper, this method may be called from any thread.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("func","onRequestNeedingPermissions");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Message message = new Message();
		message.what = MSG_onrequestneedingpermissions;
		message.obj = jsonObject.toString();
		handler.sendMessage(message);

	}

	/**
	 * Tries to load through loadLibrary(String) on a plugin class looked up by name via
	 * reflection. Any Exception there, such as a missing class or method or a failed invocation,
	 * falls back to System.loadLibrary with the same name.
	 */
	public static void loadPluginByReflection(String sharedLibName) {
		try {
			Class<?> loadclass = Class.forName("com.tencent.gcloud.plugin.PluginUtils");
			Method func = loadclass.getDeclaredMethod("loadLibrary", String.class);
			func.invoke(loadclass, sharedLibName);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				System.loadLibrary(sharedLibName);
			} catch (Exception ei) {
				ei.printStackTrace();
			}
		}
	}

	private void RequestPermission(Activity activity, List<String> list, int requestCode)
	{
		// A null activity or list makes this a no-op.
		if (activity == null || list == null)
		{
			return;
		}
		List<String> permissionNeeded = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++)
		{
			String permission = list.get(i);
			// Null entries and already granted permissions are skipped, so only missing ones are
			// requested. If none remain, no request is made and no result arrives for this code.
			if (permission != null)
			{
				if (ContextCompat.checkSelfPermission(activity.getApplicationContext(), permission) != PackageManager.PERMISSION_GRANTED)
				{
					permissionNeeded.add(permission);
					Log.d("permissionNeeded", permission);
				}
			}
		}

		if (permissionNeeded.size() > 0)
		{
			ActivityCompat.requestPermissions(activity, permissionNeeded.toArray(new String[permissionNeeded.size()]), requestCode);
		}
	}
	/**
	 * Asks for audio settings, microphone and write storage under PermissionRequestCode (100); a
	 * storage denial in its result takes the same dialog path as any other code.
	 */
	private void GCloudSDKRequestDynamicPermissions() {
		List<String> list = new ArrayList<String>();
		list.add(Manifest.permission.MODIFY_AUDIO_SETTINGS);
		list.add(Manifest.permission.RECORD_AUDIO);
		list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

		RequestPermission(this, list, PermissionRequestCode);
	}


	/**
	 * Button listener for the rationale dialog. It keeps the permission and request code chosen in
	 * onRequestPermissionsResult and asks again for just that permission, so the answer re-enters
	 * onRequestPermissionsResult with the same code.
	 */
	class permissionListern implements DialogInterface.OnClickListener{
		private String finalPermission;
		private int requestCode;
		permissionListern(String finalPermission,int requestCode){
			this.finalPermission = finalPermission;
			this.requestCode = requestCode;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			Log.d("WydKuaiShouActivity", "permissionListern onClick");
			if (mDialog != null && mDialog.isShowing()){
                mDialog.dismiss();
            }

			ActivityCompat.requestPermissions(WydKuaiShouActivity.this, new String[]{finalPermission}, requestCode);

		}
	};

}
