/*
 * Adapts game-side requests, passed in as JSON strings, onto AllInSDKClient and related SDK calls.
 * compatible dispatches on an eventType field to logoff, event reporting, real-name registration,
 * permission requests, anti-addiction sync or the game shield. The other methods control the
 * floating menu, report CDN downloads, open web views and forward log lines. Both web view methods
 * share the listener field, and the one logoff call passes the single AntiAddictUserListener held
 * in loginListenerAnti. JSON parse failures are caught and printed, so a malformed request stops
 * at the failing step instead of throwing to the caller.
 */
package com.sdk.adapter;

import android.app.Activity;
import android.util.Log;
import android.webkit.WebSettings;

import com.kwai.common.internal.download.model.DownloadResourceType;
import com.kwai.common.internal.download.model.DownloadStatusType;
import com.kwai.common.internal.log.ILog;
import com.kwai.common.internal.report.model.Report;
import com.kwai.common.internal.web.AllInWebViewClient;
import com.kwai.common.internal.web.AllInWebViewClientListener;
import com.kwai.common.internal.web.AllInWebViewConfig;
import com.kwai.common.internal.web.AllInWebViewListener;
import com.kwai.common.internal.web.model.AllInWebViewFloatingWindowLocation;
import com.kwai.common.internal.web.model.AllInWebViewFloatingWindowSize;
import com.kwai.common.internal.web.model.AllInWebViewOrientation;
import com.kwai.common.internal.web.model.AllInWebViewShareOption;
import com.kwai.common.internal.web.model.AllInWebViewWindowStyle;
import com.kwai.common.user.AllInUserListener;
import com.kwai.common.user.account.AccountModel;
import com.kwai.common.user.account.BindResult;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.client.AntiAddictClient;
import com.privelix.sdk.app.GameActivity;
import com.privelix.sdk.base.SdkExtentionBase;
import com.privelix.sdk.delegate.ActivitySdkExtention;
import com.privelix.sdk.util.LogSdk;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtentionWydSdk extends SdkExtentionBase {

    /**
     * One listener instance, created with this object, receives the result of each logoff started
     * from compatible; it logs or ignores each callback.
     */
    private AntiAddictUserListener loginListenerAnti = new AntiAddictUserListener();


    @Override
    public void init(Activity activity, JSONObject params) {
        super.init(activity,params);
    }

    @Override
    public void compatible(String params){
        // The base class sees every request first, whatever its eventType, including requests this
        // method then ignores.
        super.compatible(params);
        try{
            JSONObject jsondata = new JSONObject(params);
            // getString throws when eventType is absent, which jumps to the outer catch, so such a
            // request only prints a stack trace. An eventType matching none of the branches below
            // is silently ignored.
            String eventType = jsondata.getString("eventType");
            if(eventType != null && eventType.equals("onKickOff")){
                String result = jsondata.getString("result");
                Log.d("compatible","onKickOff result:"+result);
                // Only a result of "1" logs the user off; any other value is just written to the
                // debug log.
                if(result.equalsIgnoreCase("1")){
                    AllInSDKClient.logoff(loginListenerAnti);
                }
            }
            else if(eventType != null && eventType.equals("Tracking")){
                try {
                    HashMap<String, String> data = new HashMap<>();
                    // Without a trackingData object nothing is reported. Each of its keys is
                    // copied into data, and a key equal to eventid in any letter case also
                    // replaces eventType as the report name; otherwise the name stays "Tracking".
                    // For example {"eventId":"levelUp","lv":"5"} reports levelUp with both pairs,
                    // the eventId pair included.
                    if (jsondata.has("trackingData")) {
                        JSONObject objData = jsondata.getJSONObject("trackingData");
                        Iterator<String> keys = objData.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            if (key.equalsIgnoreCase("eventid")) {
                                eventType = objData.getString(key);
                            }
                            data.put(key, objData.getString(key));
                        }
                        Log.d("eventType:", eventType);
                        Report.report(eventType, data);
                    }
                } catch (JSONException e) {
                    // An error inside trackingData is caught here, so nothing is reported and the
                    // outer handler is not reached.
                    e.printStackTrace();
                }
            }
            else if(eventType != null && eventType.equals("realNameRegister")){
                // Assumes the current activity is a GameActivity and that its account object is an
                // AccountWydSdk, since both are cast; a null extension or account skips the call.
                GameActivity currActivity = (GameActivity)_currentActivity;
                ActivitySdkExtention activitySdkExtention = currActivity.getActivitySdkExtention();
                if(activitySdkExtention != null){
                    AccountWydSdk accountWydSdk = (AccountWydSdk)activitySdkExtention.getAccount();
                    if(accountWydSdk != null){
                        accountWydSdk.realNameRegister();
                    }
                }
            }
            else if(eventType != null && eventType.equals("requestNeedingPermissions")){
                // Requires the current activity to be a WydKuaiShouActivity, which carries out the
                // permission request.
                WydKuaiShouActivity currActivity = (WydKuaiShouActivity)_currentActivity;
                currActivity.requestNeedingPermissions();
            }
            else if(eventType != null && eventType.equals("syncAntiAddictStatus")){
                AntiAddictClient.syncAntiAddictStatus();
            }
            else if(eventType != null && eventType.equals("runGameShield")){
                // The whole request JSON is handed on, so userId, roleId, event and channelId are
                // read from the same object that holds eventType.
                GameApplication.runGameShield(_currentActivity.getApplicationContext(),params);
                LogSdk.i("runGameShield:" + params);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void hideFloat(){
        AllInSDKClient.hideFloat(_currentActivity);
    }

    @Override
    public void closeFloat(){
        AllInSDKClient.closeFloat();
    }

    @Override
    public void showFloat(){
        AllInSDKClient.showFloat(_currentActivity);
    }

    public void CDNResourceDownloadReport(String params) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            // downloadId, url, host, ip, downloadStatus, totalCost, downloadResourceType,
            // downloadedSize, expectedSize, fileSize and retryCnt are required, and one missing
            // key aborts the whole report through the catch; erroMsg and xKsCache default to empty
            // strings. The two enum fields go through the mapping methods below, so text they do
            // not know arrives as null.
            AllInSDKClient.onCDNResourceDownloadReport(jsonObject.getString("downloadId"), jsonObject.getString("url"),
                    jsonObject.getString("host"), jsonObject.getString("ip"),
                    toStatusType(jsonObject.getString("downloadStatus")), jsonObject.optString("erroMsg", ""),
                    jsonObject.getLong("totalCost"), toDownloadResourceType(jsonObject.getString("downloadResourceType")),
                    jsonObject.getLong("downloadedSize"), jsonObject.getLong("expectedSize"), jsonObject.getLong("fileSize"), jsonObject.getInt("retryCnt"),
                    jsonObject.optString("xKsCache", ""));
        } catch (JSONException e) {
            e.printStackTrace();

        }
    }

    /**
     * Matches the exact, case-sensitive status names; any other text, such as "downloading", gives
     * null.
     */
    DownloadStatusType toStatusType(String type){
        switch (type){
            case "DOWNLOADING":
                return DownloadStatusType.DOWNLOADING;
            case "FAILED":
                return DownloadStatusType.FAILED;
            case "FINISHED":
                return DownloadStatusType.FINISHED;
            case "CANCELLED":
                return DownloadStatusType.CANCELLED;
        }
        return null;
    }

    /**
     * Only the three exact names IMAGE, UNKOWN and VIDEO are recognised; anything else gives null.
     */
    DownloadResourceType toDownloadResourceType(String type){
        switch (type){
            case "IMAGE":
                return DownloadResourceType.IMAGE;
            case "UNKOWN":
                return DownloadResourceType.UNKOWN;
            case "VIDEO":
                return DownloadResourceType.VIDEO;
        }
        return null;
    }

    @Override
    public void openUrlFullView(String url){
        AllInWebViewClient allInWebViewClient = null;
        Log.d("openUrlFullView",url);
        // Any exception while configuring or opening the view is swallowed, so a failure shows no
        // page and reports nothing.
        try{
            AllInWebViewConfig allInWebViewConfig = new AllInWebViewConfig();
            //全屏样式设置
            allInWebViewConfig.setWindowStyle(AllInWebViewWindowStyle.FullScreen);
            //横竖屏设置
            allInWebViewConfig.setOrientation(AllInWebViewOrientation.Landscape);
            //分享按钮设置
            allInWebViewConfig.setShareValue(AllInWebViewShareOption.NONE.getValue());
            //进度条的设置
            allInWebViewConfig.setHideProgressBar(false);
            //全屏情况下的头部栏的设置
            allInWebViewConfig.setHideToolBar(false);
            // Passing the shared listener field means its callbacks apply to this view just as to
            // the floating one.
            allInWebViewClient = new AllInWebViewClient(_currentActivity,allInWebViewConfig,listener);
            //注册一个js对象，参数一是js对象的名字，参数二是一个监听回调
            allInWebViewClient.registerJSBridge("TestBridge", new AllInWebViewListener() {
                @Override
                public void didReceiveJSMessage(String msg) {
                    // A message from the page that is not valid JSON throws here and is dropped by
                    // the empty catch.
                    try {
                        //网页传参采用json的形式，如：{"callback":"callbackFunction"}
                        JSONObject transfer = new JSONObject(msg);
                        String callbackFunction = transfer.optString("callback");
                        JSONObject response = new JSONObject();
                        response.put("key", "来着测试DEMO,谢谢点击");
                    } catch (Exception e) {

                    }
                }
            });
            //传入url来加载页面
            allInWebViewClient.openUrl(url);
        }catch (Exception e){

        }
    }

    @Override
    public void openUrlFloatView(String params){
        AllInWebViewClient allInWebViewClient = null;
        try{
            // url, x, y, width and height are all required; if one is missing or not a number the
            // exception is swallowed and no window opens. For example x 100, y 50, width 800 and
            // height 600 plus a url open an 800 by 600 window with its top-left corner at 100, 50.
            JSONObject jsondata = new JSONObject(params);
            String url = jsondata.getString("url");
            int x = jsondata.getInt("x");
            int y = jsondata.getInt("y");
            int width = jsondata.getInt("width");
            int height = jsondata.getInt("height");
            AllInWebViewConfig allInWebViewConfig = new AllInWebViewConfig();
			allInWebViewConfig.setHideProgressBar(false);
            allInWebViewConfig.setWindowStyle(AllInWebViewWindowStyle.Floating);
            //设置浮窗的左上角位置
            allInWebViewConfig.setFloatWindowTopLeftCornerPoint(new AllInWebViewFloatingWindowLocation(x, y));
            allInWebViewConfig.setFloatingWindowSize(new AllInWebViewFloatingWindowSize(width, height));
            allInWebViewClient = new AllInWebViewClient(_currentActivity, allInWebViewConfig,listener);
            allInWebViewClient.openUrl(url);
        }catch (Exception e){

        }
    }

    @Override
    public void printlnLog(String params){
        try{
            JSONObject jsondata = new JSONObject(params);
            // Levels 0 to 5 map in order to VERSION, DEBUG, INFO, WARN, ERROR and ASSERT, so a
            // logLevel of 3 logs as WARN; any other number leaves level null when it is passed on.
            int logLevel = jsondata.getInt("logLevel");
            String message = jsondata.getString("message");
            ILog.LogLevel level = null;
            switch (logLevel){
                case 0:level = ILog.LogLevel.VERSION;break;
                case 1:level = ILog.LogLevel.DEBUG;break;
                case 2:level = ILog.LogLevel.INFO;break;
                case 3:level = ILog.LogLevel.WARN;break;
                case 4:level = ILog.LogLevel.ERROR;break;
                case 5:level = ILog.LogLevel.ASSERT;break;
            }
            AllInSDKClient.printlnLog(level,message);
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by both web view methods. Every callback is empty, and shouldDenyRequest returning
     * false means this listener blocks no URL.
     */
    AllInWebViewClientListener listener = new AllInWebViewClientListener() {
        @Override
        public void initWebSetting(AllInWebViewClient client, WebSettings setting)
        {

        }

        @Override
        public void didClickWebViewShareOption(AllInWebViewClient client, AllInWebViewShareOption shareOption)
        {
            return;
        }

        @Override
        public boolean shouldDenyRequest(AllInWebViewClient client, String url)
        {
            return false;
        }

        @Override
        public void didStartLoad(AllInWebViewClient client)
        {

        }

        @Override
        public void didFinishLoad(AllInWebViewClient client)
        {

        }
        @Override
        public void onDestroy()
        {
        }
    };

    /**
     * Receives the outcome of the logoff in compatible; the callbacks only write to the debug log,
     * and the bind, unbind and certification callbacks do nothing.
     */
    class AntiAddictUserListener implements AllInUserListener {

        @Override
        public void onSuccess(AccountModel result) {
            Log.d("AntiAddictUserListener", "onSuccess ");
        }

        @Override
        public void onLogout() {
            Log.d("AntiAddictUserListener", "onLogout ");
        }

        @Override
        public void onSwitchAccount(AccountModel result) {
            Log.d("AntiAddictUserListener", "onSwitchAccount ");
        }

        @Override
        public void onQueryResult(String jsonString) {
            Log.d("AntiAddictUserListener", "onQueryResult ");
        }

        @Override
        public void onUnBindResult(int code, BindResult result) {

        }

        @Override
        public void onCertificationCompletion(int code, String result) {

        }

        @Override
        public void onBindResult(int code, BindResult result) {

        }

        @Override
        public void onError(int code, String msg) {
            Log.d("AntiAddictUserListener", "onError: " + msg);
            Log.d("AntiAddictUserListener", "code: " + code);

        }

        public void onSdkForceLogout() {
            Log.d("AntiAddictUserListener", "onSdkForceLogout: ");
        }
    }

}
