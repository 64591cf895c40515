/*
 * Extends the Unity player activity to run lifecycle delegates, lay the game out full screen
 * around display cutouts, and broker runtime permissions for Unity. Unity calls in through public
 * methods such as requestPermission, requestNeedingPermissions or compatible, and answers return
 * through UnitySendMessage. Request code 666666 reports each permission result to the object set
 * by setUnityGameObjectName, while 99999 is the storage gate that ends in
 * onRequestNeedingPermissions. A denied storage permission is intercepted first:
 * onRequestPermissionsResult shows a dialog that re-asks or opens app settings, and sends no reply
 * until a later result gets through.
 */
package com.privelix.basic.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.privelix.application.delegate.AppLifecycleManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityPlayerActivityNew extends UnityPlayerActivity {

    /**
     * Target object for callUnityMethod; it stays empty until setUnityGameObjectName is called.
     */
    private String _unityGameObjectName = "";
    /**
     * Holds a single permission so requestPermission can start it on a new thread, which only
     * posts the actual request back to the UI thread under code 666666.
     */
    class requestPermissionRunnable implements Runnable {
        String[] permissionsSet = null;
        Activity activity = null;
        requestPermissionRunnable(Activity activity,String permission){
            this.permissionsSet = new String[1];
            this.permissionsSet[0] = permission;
            this.activity = activity;
        }
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @RequiresApi(api = Build.VERSION_CODES.M)
                @Override
                public void run() {
                    ActivityCompat.requestPermissions(activity, permissionsSet, 666666);
                }
            });
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before any content is set, so this precedes
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        try {
            // Delegates are loaded before onActivityCreate below, so that call reaches them. A
            // load failure is only printed and keeps whatever delegates were already added.
            AppLifecycleManager.Instance().initDelegateConfigs(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                setCutOutMode();

                // ORs hide-navigation, fullscreen and layout-fullscreen onto the flags already set
                // rather than replacing them; this runs only on API 28 and up.
                int uiOptions = getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
                uiOptions = uiOptions | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                getWindow().getDecorView().setSystemUiVisibility(uiOptions);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        AppLifecycleManager.Instance().onActivityCreate();
    }


    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
        super.onWindowAttributesChanged(attrs);
        //android 9.0刘海屏适配
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Reapplies the cutout mode after every attribute change on API 28 and up.
            setCutOutMode();
        }

    }
  

    //android 9.0刘海屏适配
    private void setCutOutMode() {
        // Writes the attributes only when the mode differs, because setAttributes triggers
        // onWindowAttributesChanged again. Without the check the two methods would call each other
        // endlessly.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (lp.layoutInDisplayCutoutMode !=
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES) {
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }

    public void setUnityGameObjectName(String objName) {
        _unityGameObjectName = objName;
    }
    public boolean hasPermission(String sPermissionStr){

        // Below API 23 permissions are granted at install time, so it reports true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionState = checkSelfPermission(sPermissionStr);
            Log.i("UnityPlayerActivityNew","hasMicPermission= "+permissionState);
            return permissionState == PackageManager.PERMISSION_GRANTED;
        } else {
            return true;
        }
    }
    /**
     * Returns at once; the answer arrives later in onRequestPermissionsResult under code 666666.
     */
    public void requestPermission(String sPermissionStr){
        Log.i("UnityPlayerActivityNew","requestPermission  "+sPermissionStr);
        new Thread(new requestPermissionRunnable(this,sPermissionStr)).start();
    }
    /**
     * Latest permission dialog, kept so its button handlers can dismiss it.
     */
    AlertDialog mDialog = null;
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        Log.d("UnityPlayerActivityNew", " .onRequestPermissionsResult");
        // This first pass looks for a denied storage permission; finding one shows a dialog and
        // returns early, skipping the request-code handling and the super call. For example, code
        // 99999 with [WRITE, READ] and results [0, -1] stops at READ, so OnLaunchReady is not
        // sent.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                Log.d("UnityPlayerActivityNew", "Permissions --> Permission Granted: " + permissions[i]);

            } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                Log.d("UnityPlayerActivityNew", "Permissions --> Permission Denied: " + permissions[i]);
                if (permissions[i].equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        || permissions[i].equalsIgnoreCase(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    int hasWriteEternalPermission = this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    int hasReadEternalPermission = this.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
                    //选择禁止，需要提示用户去授权
                    String finalPermission = "";
                    // Read is checked before write, so when both are missing the dialog targets
                    // read.
                    if (hasReadEternalPermission != PackageManager.PERMISSION_GRANTED) {
                        finalPermission = android.Manifest.permission.READ_EXTERNAL_STORAGE;
                    } else if (hasWriteEternalPermission != PackageManager.PERMISSION_GRANTED) {
                        finalPermission = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
                    }
                    Log.d("WydKuaiShouActivity", "Permissions --> Permission Denied: " + finalPermission);
                    // True when the user denied without choosing never to ask again; the dialog
                    // button then repeats the request with the same request code.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, finalPermission)) {
                        Log.d("SplashActivity", "选择禁止 ");
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("授权");
                        builder.setMessage("需要允许写SD卡才可使用");
                        builder.setPositiveButton("去允许", new permissionListern(finalPermission, requestCode));
                        mDialog = builder.create();
                        mDialog.setCanceledOnTouchOutside(false);
                        mDialog.show();
                    } else {
                        Log.d("SplashActivity", "选择禁止并勾选禁止后不再询问 ");
                        //选择禁止并勾选禁止后不再询问
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("授权");
                        builder.setMessage("需要允许写SD卡才可使用");
                        builder.setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                if (mDialog != null && mDialog.isShowing()) {
                                    mDialog.dismiss();
                                }
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivityForResult(intent, 2);
                            }
                        });
                        mDialog = builder.create();
                        mDialog.setCanceledOnTouchOutside(false);
                        mDialog.show();
                    }
                    return;//如果有权限没有被允许
                }
                Log.d("UnityPlayerActivityNew", "Permissions --> Permission Denied: " + permissions[i]);

            } else {
                Log.d("UnityPlayerActivityNew", "Permissions -->grantResults " + String.valueOf(grantResults[i]) + ": " + permissions[i]);
            }
        }
        // Reached only when no storage permission was denied above. An empty result, which Android
        // delivers when a request is interrupted, also gets here and sends OnLaunchReady.
        if (requestCode == 99999) {
            Log.d("UnityPlayerActivityNew", " AllInSDKClient.requestCode=99999");
                onRequestNeedingPermissions();
                return;
        }else if(requestCode == 666666 ){
            // Sends one Unity callback per permission: "onRequestPermissionsResult@" followed by
            // JSON holding the Permission name and its grantResult. The grantResult is 0 for
            // granted or -1 for denied.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    Log.d("UnityPlayerActivityNew", "Permissions --> Permission Granted: " + permissions[i]);

                } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    Log.d("UnityPlayerActivityNew", "Permissions --> Permission Denied: " + permissions[i]);
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("Permission",permissions[i]);
                    jsonObject.put("grantResult",grantResults[i]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callUnityMethod("onRequestPermissionsResult" , jsonObject.toString());
            }
        }
        Log.d("onRequestPermissionsResult", " requestCode:" + String.valueOf(requestCode));
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    public void callUnityMethod(String funcName , String jsonKv)
    {
        // Unity receives one string, the function name, then "@", then the JSON, always through
        // its OnSdkCallback method.
        String result = funcName+"@"+jsonKv;
        Log.i("UnityPlayerActivityNew", "Class:" + "PassportToUnity" + ",Method:" + "callUnityMethod" + ",funcName:" + funcName + " ,jsonKv:" + result);
        UnityPlayer.UnitySendMessage(_unityGameObjectName, "OnSdkCallback", result);
    }
    /**
     * Dialog button handler that closes the dialog and repeats the request for the stored
     * permission under its original code. The answer therefore re-enters
     * onRequestPermissionsResult on the same branch.
     */
    class permissionListern implements DialogInterface.OnClickListener {
        private String finalPermission;
        private int requestCode;
        permissionListern(String finalPermission, int requestCode) {
            this.finalPermission = finalPermission;
            this.requestCode = requestCode;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            Log.d("UnityPlayerActivityNew", "permissionListern onClick");
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            ActivityCompat.requestPermissions(UnityPlayerActivityNew.this, new String[]{finalPermission}, requestCode);
        }
    }

    public void restartApp() {
        final Intent intent = new Intent(this, UnityPlayerActivityNew.class);
        // FLAG_CANCEL_CURRENT drops any earlier pending intent with request code 1, so only this
        // launch stays scheduled.
        PendingIntent restartIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Schedules the relaunch 10000 ms (10 s) from now; an RTC alarm does not wake a sleeping
        // device, so it may fire later. finish then closes this activity.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 10000, restartIntent);
        finish();
    }

    public void systemExit(){
        // Ends the whole process at once with status 0, without the normal activity teardown
        // callbacks.
        System.exit(0);
    }

    public void requestNeedingPermissions(){
        // Runs on the UI thread. It collects whichever storage permissions are missing and asks
        // for them under code 99999. When none are missing, or the API is below 23, it goes
        // straight to onRequestNeedingPermissions, so Unity gets OnLaunchReady either way once
        // storage is granted.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("WydKuaiShouActivity","requestNeedingPermissions");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    int hasWriteEternalPermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    int hasReadEternalPermission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);

                    List<String> permissions = new ArrayList<String>();

                    if (hasWriteEternalPermission != PackageManager.PERMISSION_GRANTED) {
                        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }

                    if (hasReadEternalPermission != PackageManager.PERMISSION_GRANTED) {
                        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    }

                    if (!permissions.isEmpty()) {
                        Log.d("WydKuaiShouActivity","requestNeedingPermissions:" + permissions.toString());
                        // Copies the list into the array form requestPermissions takes.
                        String[] params = new String[permissions.size()];
                        for (int i = 0; i < permissions.size(); i++) {
                            params[i] = permissions.get(i);
                        }
                        ActivityCompat.requestPermissions(UnityPlayerActivityNew.this, params, 99999);
                    } else {
                        Log.d("WydKuaiShouActivity","requestNeedingPermissions :permissions.isEmpty");
                        onRequestNeedingPermissions();
                    }
                }else {

                    Log.d("WydKuaiShouActivity","Build.VERSION.SDK_INT < 23"+","+Build.VERSION.SDK_INT);
                    onRequestNeedingPermissions();
                }
            }
        });

    }
    public void requestStorePermission() {
        Log.d("WydKuaiShouActivity","requestStorePermission");
        // Checks write access only, and uses the same code 99999, so a grant also leads to
        // OnLaunchReady.
        if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Log.d("UnityPlayerActivityNew","requestStorePermission : Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED");
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},99999);
        }else {
            Log.d("UnityPlayerActivityNew","requestStorePermission startUnity");
            onRequestNeedingPermissions();
        }
    }
    public void onRequestNeedingPermissions()
    {
        // Payload is {"func":"onRequestNeedingPermissions"}, sent to the fixed object name
        // GameLuach rather than the one from setUnityGameObjectName.
        JSONObject eventObj = new JSONObject();

        try {
            eventObj.put("func", "onRequestNeedingPermissions");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        UnityPlayer.UnitySendMessage("GameLuach", "OnLaunchReady", eventObj.toString());

    }

    /**
     * Parses a JSON command from Unity; for example, {"eventType":"requestNeedingPermissions"}
     * starts the storage flow. Other types do nothing, and a missing eventType or bad JSON throws
     * JSONException, which is only printed.
     */
    public void compatible(String param){
        Log.d("compatible", param);
        try {
            JSONObject jsonObject = new JSONObject(param);
            String type = jsonObject.getString("eventType");
            if (type != null && type.equals("requestNeedingPermissions")){
                requestNeedingPermissions();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d("onActivityResult", String.valueOf(requestCode));

        // Passes every activity result to the activity delegates, including code 2 from the
        // settings page. AndroidFuntion acts only on "onRequestPermissionsResult", so it ignores
        // this name.
        AppLifecycleManager.Instance().onOthers("onActivityResult", new Object[]{requestCode, resultCode, data});
    }

    /**
     * Fixed version string reported to callers.
     */
    public String getSDKVersion(){
    	return "1.0.0";
    }
}
