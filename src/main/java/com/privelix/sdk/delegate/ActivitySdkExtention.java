/*
 * Bridges a host activity to feature modules. init reads assets/sdk_cfg.json, instantiates the
 * activity delegate it names, lets that delegate register modules through the setters, then
 * initializes each registered module with the parsed config. Activity lifecycle calls go to the
 * delegate. Feature calls go to the matching module. Most run directly on the caller's thread, but
 * login, logout, account switch, data submit, user center, pay and compatible are posted to a
 * main-looper handler and dispatched in handleMessage. The ad module is initialized separately by
 * initAd, once init has stored the config.
 */
package com.privelix.sdk.delegate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.privelix.sdk.base.ISdkAccount;
import com.privelix.sdk.base.ISdkAd;
import com.privelix.sdk.base.ISdkExit;
import com.privelix.sdk.base.ISdkExtention;
import com.privelix.sdk.base.ISdkFeedBack;
import com.privelix.sdk.base.ISdkPayment;
import com.privelix.sdk.base.ISdkPush;
import com.privelix.sdk.base.ISdkSensitive;
import com.privelix.sdk.base.ISdkShare;
import com.privelix.sdk.base.ISdkVivo;
import com.privelix.sdk.passport.PassportToUnity;
import com.privelix.sdk.util.FileUtil;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySdkExtention implements Handler.Callback, ISdkAccount , ISdkAd, ISdkExit , ISdkExtention, ISdkFeedBack, ISdkPayment, ISdkPush, ISdkSensitive, ISdkVivo,ISdkExtentionActivity{

    /**
     * Created by reflection in init. It stays null if reading the config or loading the class
     * failed, and then every lifecycle forward and getSDKVersion or getConfigVal throws
     * NullPointerException.
     */
    private IActivitySdkDelegate _delegate = null;
    /**
     * Feature modules are each null until their setter runs. The forwarding methods below call
     * them without a null check, so the matching setter must have run before any call.
     */
    private ISdkAccount _account = null;
    private ISdkPayment _payment = null;
    private ISdkExit _exit = null;
    private ISdkExtention _extention = null;
    private ISdkAd _ad = null;
    private ISdkFeedBack _SdkFeedBack = null;
    private ISdkSensitive _SdkSensitive = null;
    private ISdkPush _SdkPush = null;
    private ISdkShare _SdkShare = null;
    private ISdkVivo _ISdkVivo = null;
    private Activity _currentActivity = null;
    /**
     * Created in init on the main looper with this object as callback, before the config is read.
     * It is null until init, so the posting methods need init first.
     */
    private Handler _handler = null;
    /**
     * Raw sdk_cfg.json text, later passed on in setUnityGameObjectName. It is null if the asset
     * could not be read.
     */
    private String _contentSdkCfg = null;
    /**
     * Set only when init gets as far as init(Activity, JSONObject). initAd checks it.
     */
    private JSONObject _sdkCfg = null;



    public void init(Activity activity) {
        _currentActivity = activity;
        _handler = new Handler(_currentActivity.getMainLooper(), this);
        InputStream is = null;
        try {
            is = _currentActivity.getAssets().open("sdk_cfg.json");
            _contentSdkCfg = FileUtil.readAllText(is);
            JSONObject json = new JSONObject(_contentSdkCfg);
            // The named class needs a public no-argument constructor. If it does not implement
            // IActivitySdkDelegate, the cast throws ClassCastException, which none of the catch
            // blocks below handle.
            _delegate = (IActivitySdkDelegate)Class.forName(json.getString("delegate_activity")).newInstance();

            // The delegate receives this object as ISdkExtentionActivity and can register modules
            // through the setters. This call must come before the init below, which initializes
            // only modules already set.
            _delegate.init(_currentActivity, this, _contentSdkCfg);
            this.init(activity,json);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }finally {
            if(is != null){
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public ISdkAccount getAccount() {
        return _account;
    }

    public void setAccount(ISdkAccount value) {
        _account = value;
    }

    public void setPayment(ISdkPayment value) {
        _payment = value;
    }

    public void setExit(ISdkExit value) {
        _exit = value;
    }

    public void setExtention(ISdkExtention value) {
        _extention = value;
    }

    public void setAd(ISdkAd value) {
        _ad = value;
    }

    public void setFeedBack(ISdkFeedBack value) {
        _SdkFeedBack = value;
    }


    public void setSdkSensitive(ISdkSensitive value){
        _SdkSensitive = value;
    }
    public void setShare(ISdkShare value){
        _SdkShare = value;
    }

    public ISdkPush getPush() {
        return _SdkPush;
    }

    public void setPush(ISdkPush value) {
        _SdkPush = value;
    }

    public void setVivo(ISdkVivo value) {
        _ISdkVivo = value;
    }

    public void onCreate(Bundle savedInstanceState){ _delegate.onCreate(savedInstanceState); }
    public void onStart(){
        _delegate.onStart();
    }
    public void onRestart() { _delegate.onRestart(); }
    public void onResume() { _delegate.onResume(); }
    public void onPause() { _delegate.onPause(); }
    public void onStop(){
        _delegate.onStop();
    }
    public void onDestroy(){
        _delegate.onDestroy();
    }
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        _delegate.onActivityResult(requestCode, resultCode, data);
    }
    public void onSaveInstanceState(Bundle outState)
    {
        _delegate.onSaveInstanceState(outState);
    }
    public void onNewIntent(Intent intent)
    {
        _delegate.onNewIntent(intent);
    }
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        _delegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    public void onLowMemory()
    {
        _delegate.onLowMemory();
    }
    /**
     * Initializes each registered module except the ad module with the same activity and config,
     * skipping any still null. A module set after this call is not initialized here.
     */
    public void init(Activity context, JSONObject cfg){
        _sdkCfg = cfg;
        if(_account != null){
            _account.init(context,cfg);
        }
        if(_payment != null){
            _payment.init(context,cfg);
        }
        if(_extention != null){
            _extention.init(context,cfg);
        }
        if(_exit != null){
            _exit.init(context,cfg);
        }
        if(_SdkFeedBack != null){
            _SdkFeedBack.init(context,cfg);
        }
        if(_SdkSensitive != null){
            _SdkSensitive.init(context,cfg);
        }
        if(_SdkPush != null){
            _SdkPush.init(context,cfg);
        }
        if(_SdkShare != null){
            _SdkShare.init(context,cfg);
        }
        if(_ISdkVivo != null){
            _ISdkVivo.init(context,cfg);
        }
    }

    @Override
    public void sendVivoShock(String data) {
        _ISdkVivo.sendVivoShock(data);
    }

    @Override
    public void sendVivo(String data) {
        _ISdkVivo.sendVivo(data);
    }

    @Override
    public void closeVivo() {
        _ISdkVivo.closeVivo();
    }

    public void registerPush(){ _SdkPush.registerPush();
    }

    public void unRegisterPush(){
        _SdkPush.unRegisterPush();
    }

    /**
     * The void form returns nothing here, while isSensitiveWorldSync returns the module's string
     * directly.
     */
    public void isSensitiveWord(String msg){
        _SdkSensitive.isSensitiveWord(msg);
    }
    public String isSensitiveWorldSync(String msg){
        return _SdkSensitive.isSensitiveWorldSync(msg);
    }

    @Override
    public void registerFeatures(String type){
        _SdkFeedBack.registerFeatures(type);
    }

    @Override
    public boolean isFeedBackEnable(){
        return _SdkFeedBack.isFeedBackEnable();
    }

    @Override
    public boolean showUserFeedback(){
        return _SdkFeedBack.showUserFeedback();
    }

    /**
     * Needs init to have stored the config: with _sdkCfg null it only logs, and the ad module
     * stays uninitialized. _ad must already be set, as it is not checked.
     */
    public void initAd(){
        if(_sdkCfg != null)
        {
            _ad.init(_currentActivity,_sdkCfg);
        }else {
            Log.d("setAd","_sdkCfg == null");
        }

    }

    public void settDefaultAdType(String adType){
        _ad.settDefaultAdType(adType);
    }

    public void loadAd(String data){
        _ad.loadAd(data);
    }

    public void reportADButtonShow(String adType){
        _ad.reportADButtonShow(adType);
    }

    public void showAd(String data){
         _ad.showAd(data);
    }

    /**
     * Account, pay and compatible requests are queued and return at once. For example, login(msg)
     * posts what = SdkEvent.Login (0) with msg as obj, and handleMessage later calls
     * _account.login(msg) on the main thread.
     */
    public void login(String msg){ sendMessage(SdkEvent.Login,msg); }
    public void logout(String msg){ sendMessage(SdkEvent.Logout,msg); }
    public void switchAccount(String msg){
        sendMessage(SdkEvent.SwitchAccount,msg);
    }
    public void submitData(String msg){
        sendMessage(SdkEvent.SubmitData,msg);
    }
    public void showUserCenter(String msg){
        sendMessage(SdkEvent.ShowUserCenter,msg);
    }
    /**
     * Unlike login, these account calls run directly on the caller's thread.
     */
    public void bindAccount(){
        _account.bindAccount();
    }
    public boolean isGuest() {
        return _account.isGuest();
    }


    public void pay(String msg) {
        sendMessage(SdkEvent.Pay,msg);
    }
    public void PaymentSuccess(String msg) {
        _payment.PaymentSuccess(msg);
    }



    public boolean hasExitDialog(){
        return _exit.hasExitDialog();
    }

    public void showExitDialog(){
        _exit.showExitDialog();
    }


    public void compatible(final String msg) {
        sendMessage(SdkEvent.Compatible, msg);
    }

    public void hideFloat(){
        _extention.hideFloat();
    }

    public void closeFloat(){
        _extention.closeFloat();
    }

    public void showFloat(){
        _extention.showFloat();
    }

    public void openUrlFullView(String msg){
        _extention.openUrlFullView(msg);
    }


    public void openUrlFloatView(String msg){
        _extention.openUrlFloatView(msg);
    }

    public void printlnLog(String msg){
        _extention.printlnLog(msg);
    }

    public String getSDKVersion(){
        return _delegate.getSDKVersion();
    }

    public String getConfigVal(String key){
        return _delegate.getConfigVal(key);
    }

    /**
     * Packs the event code into what and the string into obj. Needs init to have created _handler.
     */
    private void sendMessage(int msgType,String content){
        Message message = new Message();
        message.what = msgType;
        message.obj = content;
        _handler.sendMessage(message);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Messages reach this private handler only through sendMessage, which always stores a
        // String in obj.
        String text = (String)msg.obj;
        switch (msg.what) {
            case SdkEvent.Login:
                _account.login(text);
                break;
            case SdkEvent.Logout:
                _account.logout(text);
                break;

            case SdkEvent.SwitchAccount:
                _account.switchAccount(text);
                break;
            case SdkEvent.SubmitData:
                _account.submitData(text);
                break;
            case SdkEvent.Compatible:
                _extention.compatible(text);
                break;

            case SdkEvent.Pay:

                _payment.pay(text);
                break;

            case SdkEvent.ShowUserCenter:
                _account.showUserCenter(text);
                break;

            default:
                return false;

        }
        return true;
    }

    @Override
    public void setUnityGameObjectName(String unityGameObjectName) {
        // Stores the name on the PassportToUnity singleton first, then passes the raw config text
        // to onSuccess on the object getInit returns.
        PassportToUnity.getInstance().setUnityGameObjectName(unityGameObjectName);
        PassportToUnity.getInstance().getInit().onSuccess(_contentSdkCfg);
    }
}
