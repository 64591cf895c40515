/*
 * Fetches the remote configuration and then starts the other network jobs. requestConfig sends a
 * signed, encrypted form post built by fetchConfig. Its callback decrypts the reply's data field
 * and passes it to applyConfig. If the code matches, the config is saved through ConfigManager,
 * and then a strategy request, a log report and heartbeat scheduling start in that order.
 * configIdle is public shared state: it is set true once a reply has been handled, and false when
 * the call fails or cannot be sent.
 */
package com.kuaishou.game.security.net;

import android.content.Context;
import android.text.TextUtils;

import com.kuaishou.game.security.base.AppConstants;
import com.kuaishou.game.security.base.constant.Constants;
import com.kuaishou.game.security.base.log.Logger;
import com.kuaishou.game.security.bean.EventBean;
import com.kuaishou.game.security.bean.HeartbeatBean;
import com.kuaishou.game.security.bean.IdentityBean;
import com.kuaishou.game.security.bean.StrategyBean;
import com.kuaishou.game.security.model.ConfigRequest;
import com.kuaishou.game.security.util.ConfigManager;
import com.kuaishou.game.security.util.CryptoUtil;
import com.kuaishou.game.security.util.DeviceInfo;
import com.kuaishou.game.security.util.HttpUtil;
import com.kuaishou.game.security.util.PolicyStore;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigRequester {
    /**
     * Keys and the success code read from the decrypted config. optString turns a numeric 1 into
     * "1", so either JSON form of the code matches.
     */
    private static String dataKey = "data";
    private static String codeKey = "code";
    private static String tsKey = "ts";
    private static String successCode = "1";

    /**
     * Written from network callbacks, hence atomic. It starts true.
     */
    public static AtomicBoolean configIdle = new AtomicBoolean(true);

    /**
     * An exception from scheduling is logged against the identity, so it does not stop the caller.
     */
    private static void startHeartbeat(Context context, IdentityBean identity){
        try {
            HeartbeatBean newHeartbeat = new HeartbeatBean();
            newHeartbeat.setKpn(identity.getKpn());
            newHeartbeat.setUserId(identity.getUserId());
            HeartbeatRequester.scheduleHeartbeat(context, newHeartbeat);
        }catch (Exception e){
            Logger.logError(identity, context, e);
        }
    }


    /**
     * 处理请求到的配置
     */
    public static void applyConfig(Context context, IdentityBean identity, String data) throws JSONException {
        // Public entry called from the response callback. The data must already be decrypted JSON
        // text.
        processConfig(context, identity, data);
    }


    /**
     * The request carries both ConfigManager's config version and, through setPoVer, PolicyStore's
     * policy version. The same plaintext JSON is passed to both encrypt and sign, and only those
     * two results are posted, under the parameter names from Constants.
     */
    private static void fetchConfig(Context context, IdentityBean identity, Callback callback) throws Exception {
        //组装参数
        ConfigRequest configRequest = ConfigRequest.newBuilder()
                .setTimestamp(System.currentTimeMillis())
                .setKpn(identity.getKpn())
                .setSdkVer(Constants.SDK_VER)
                .setConfigVer(ConfigManager.getConfigVersion(context))
                .setPkgName(DeviceInfo.getPackageName(context))
                .setDid(DeviceInfo.getNullValue())
                .setEgid(DeviceInfo.getCachedData())
                .setUid(identity.getUserId())
                .setDInfo(DeviceInfo.buildReport(context))
                .setPlatform(Constants.PLATFORM)
                .setAppVer(DeviceInfo.getVersionCode(context))
                .setRid(DeviceInfo.getOrCreateUuid())
                .setPoVer(PolicyStore.getPolicyVersion(context))
                .build();

        String message = configRequest.toJson();
        String encryptParam = CryptoUtil.encrypt(message);
        String signParam = CryptoUtil.sign(message);
        Map<String, String> params = new HashMap<>();
        params.put(Constants.ENCRYPT_PARAM, encryptParam);
        params.put(Constants.SIGN_PARAM, signParam);
        HttpUtil.postFormAsync(Constants.CONFIG_URL, params, callback);
    }

    /**
     * Null or empty data, or any code other than "1", only logs and returns: nothing is saved and
     * no job starts. Text that is not valid JSON throws a JSONException to the caller. Example:
     * {"code":"1","data":"…"} saves the data string and then runs the three jobs. The save comes
     * first because each job below reads ConfigManager.getConfig() to decide whether to run.
     */
    private static void processConfig(Context context, IdentityBean identity, String data) throws JSONException {
        if (TextUtils.isEmpty(data)) {
            Logger.log("获取配置为空");
            return;
        }
        JSONObject configJson = new JSONObject(data);
        String configCode = configJson.optString(codeKey);
        if (!successCode.equals(configCode)) {
            Logger.log("配置code异常");
            return;
        }

        // 存储配置
        String configData = configJson.optString(dataKey);
        // A missing data key gives an empty string, and that empty string is still saved.
        ConfigManager.saveConfig(context, configData);
        // 去获取反作弊策略
        startStrategy(context, identity);

        // 上传数据
        startLogReport(context, identity);

        startHeartbeat(context, identity);
    }

    /**
     * 获取反作弊策略
     */
    private static void startStrategy(Context context, IdentityBean identity) {
        try {
            // Only kpn and user id are passed on. StrategyRequester skips the request unless the
            // config's flags equal 1.
            StrategyBean newStrategy = new StrategyBean();
            newStrategy.setKpn(identity.getKpn());
            newStrategy.setUserId(identity.getUserId());
            StrategyRequester.requestStrategy(context, newStrategy);
        } catch (Exception e) {
            Logger.logError(identity, context, e);
        }
    }

    /**
     * 上报日志
     */
    private static void startLogReport(Context context, IdentityBean identity) {
        try {
            // The event type marks this as a track report, so it counts toward the daily log
            // limit.
            EventBean event = new EventBean();
            event.setEventType(AppConstants.eventTrackID);
            event.setKpn(identity.getKpn());
            event.setUserId(identity.getUserId());

            // 获取trackId
            String trackId = DeviceInfo.collectData();
            // The track id is freshly collected device data. LogReporter drops the event when it
            // is empty, and otherwise sends it or schedules it depending on the log settings.
            event.setTrackId(trackId);
            LogReporter.handleLogReport(context, event);
        } catch (Exception e) {
            Logger.logError(identity, context, e);
        }
    }

    /**
     * Returns at once, and the result arrives on the callback. An exception while building or
     * sending, such as from encryption, is logged and sets configIdle false, and then no callback
     * runs.
     */
    public static void requestConfig(Context context, IdentityBean identity) {
        try {
            fetchConfig(context, identity, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Logger.logError(identity, context, e);
                    configIdle.set(false);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        // Any exception here (null body, bad JSON or a failed decrypt) is logged,
                        // and the stored config is left unchanged.
                        String body = response.body().string();
                        JSONObject json = new JSONObject(body);
                        String encryptedData = json.optString("data");
                        String res = CryptoUtil.decrypt(encryptedData);
                        Logger.log("请求配置结果为：" + res);
                        ConfigRequester.applyConfig(context, identity, res);
                    } catch (Exception e) {
                        Logger.logError(identity, context, e);
                    } finally {
                        // Set in finally, so the flag is true after every delivered response,
                        // whether or not the config was applied.
                        configIdle.set(true);
                    }
                }
            });
        } catch (Exception e) {
            Logger.logError(identity, context, e);
            configIdle.set(false);
        }
    }
}
