/*
 * Application class that sets up the SDK for the game process and forwards process-wide callbacks
 * to an ApplicationSdkExtention. In the KDfp assist process onCreate returns early, so the
 * lifecycle forwards below find no extension and run only the base behaviour. The static
 * runGameShield, called from ExtentionWydSdk, builds a BaseBean from a JSON request and starts
 * KGameShield with it.
 */
package com.sdk.adapter;

import android.content.Context;
import android.content.res.Configuration;

import com.kuaishou.dfp.KDfp;
import com.kuaishou.game.security.KGameShield;
import com.kuaishou.game.security.bean.BaseBean;
import com.kwai.common.AllInApplication;
import com.kwai.common.utils.DataUtil;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.privelix.sdk.delegate.ApplicationSdkExtention;
import com.privelix.sdk.util.LogSdk;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GameApplication extends AllInApplication {
    private ApplicationSdkExtention _sdkExtention = null;
    public void onCreate() {
        LogSdk.i("GameApplication.onCreate"); 
        // If the process check itself throws, the error is printed and full initialisation goes
        // ahead as in the main process.
        try{
            //KDfp辅助进程中不做游戏初始化
            if (KDfp.isDfpAssistProcess(this)) {
                return;
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }

        // init runs before super.onCreate and the extension's onCreate after it. In the assist
        // process none of this runs, and the extension stays null.
        Map<String, String> map = new HashMap<>();
        map.put("kwai_app_id","YOUR_KWAI_APP_ID");
        AllInSDKClient.setChannelParams(map);
        _sdkExtention = new ApplicationSdkExtention();
        _sdkExtention.init(this);
        super.onCreate();
        _sdkExtention.onCreate();
    }
     
    public void attachBaseContext(Context context) {
        LogSdk.i("GameApplication.attachBaseContext:");  
        super.attachBaseContext(context);  
    } 

    public void onTrimMemory(int level) {
        LogSdk.i("GameApplication.onTrimMemory:" + level);  
        super.onTrimMemory(level);
        // Base class first, then the extension, the same order the other memory and terminate
        // callbacks use.
        if (_sdkExtention != null) _sdkExtention.onTrimMemory(level);
    } 

    public void onLowMemory() {
        LogSdk.i("GameApplication.onLowMemory");
        super.onLowMemory();
        if (_sdkExtention != null) _sdkExtention.onLowMemory();
    } 

    public void onConfigurationChanged(Configuration newConfig) {
        LogSdk.i("GameApplication.onConfigurationChanged:" + newConfig.toString());
        super.onConfigurationChanged(newConfig);
        if (_sdkExtention != null) _sdkExtention.onConfigurationChanged(newConfig);
        // Sets the same channel parameters again after each configuration change, and does so even
        // in the assist process, where onCreate returned before setting them.
        Map<String, String> map = new HashMap<>();
        map.put("kwai_app_id","YOUR_KWAI_APP_ID");
        AllInSDKClient.setChannelParams(map);
    } 

    public void onTerminate() { 
        LogSdk.i("GameApplication.onTerminate");
        super.onTerminate();
        if (_sdkExtention != null) _sdkExtention.onTerminate();
    }

    public static void runGameShield(Context context,String params) {
        BaseBean baseBean = new BaseBean();
        // Values default to empty strings, except channelId, which starts from
        // DataUtil.getChannel(); each key present in params replaces its default. If params is not
        // valid JSON the defaults are kept and the shield is still initialised.
        String userId = "";
        String roleId = "";
        String channelId = DataUtil.getChannel();
        String event ="";
        try {
            JSONObject jsondata = new JSONObject(params);
            if(jsondata.has("userId")){
                userId = jsondata.getString("userId");
            }
            if(jsondata.has("roleId")){
                roleId = jsondata.getString("roleId");
            }
            if(jsondata.has("event")){
                event = jsondata.getString("event");
            }
            if(jsondata.has("channelId")){
                channelId = jsondata.getString("channelId");
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        baseBean.setKpn("YOUR_KPN");
        baseBean.setUserId(userId);
        baseBean.setAppKey("YOUR_APP_KEY");
        baseBean.setGameId("YOUR_GAME_ID");
        baseBean.setChannel(channelId);
        baseBean.setRoleId(roleId);
        // An empty event, the default when params has none, leaves the bean's event unset. For
        // example {"userId":"u1","event":"login"} sets user u1, event login, an empty roleId and
        // the channel from DataUtil.
        if(event.length()>0) {
            baseBean.setEvent(event);
        }
        baseBean.setDid(DataUtil.getDeviceId());
        KGameShield.getInstance().init(context, baseBean);
    }
}
