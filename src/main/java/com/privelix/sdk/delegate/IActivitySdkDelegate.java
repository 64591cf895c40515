/*
 * Contract for the class named by delegate_activity in sdk_cfg.json. ActivitySdkExtention
 * instantiates it by reflection, calls init with the activity, itself and the raw config text,
 * then forwards each activity lifecycle callback and the version and config lookups to it.
 */
package com.privelix.sdk.delegate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public interface IActivitySdkDelegate {


    public void init(Activity context ,ISdkExtentionActivity iSdkExtentionActivity , String contentConfig);
    public void onCreate(Bundle savedInstanceState);
    public void onStart();
    public void onRestart();
    public void onResume();
    public void onPause();
    public void onStop();
    public void onDestroy();
    public void onActivityResult(int requestCode, int resultCode, Intent data);
    public void onSaveInstanceState(Bundle outState);
    public void onNewIntent(Intent intent);
    public void onRequestPermissionsResult(int requestCode, String[] permissions,int[] grantResults);
    public void onLowMemory();
    public String getSDKVersion();
    public String getConfigVal(String key);
}
