/*
 * Sends encrypted heartbeats and passes the server's reply to native code. scheduleHeartbeat reads
 * the interval from the config. Zero or less sends one heartbeat at once; a positive value
 * schedules sendHeartbeat every interval minutes, starting immediately, and only the first such
 * call schedules anything. Every send goes through postHeartbeat, which does nothing unless the
 * config's heartbeat value is 1 and otherwise builds, encrypts, signs and posts the request.
 * HeartbeatCallback decrypts the reply and forwards its inner data string.
 */
package com.kuaishou.game.security.net;

import android.content.Context;

import com.kuaishou.game.security.KGameShield;
import com.kuaishou.game.security.base.constant.Constants;
import com.kuaishou.game.security.base.log.Logger;
import com.kuaishou.game.security.bean.HeartbeatBean;
import com.kuaishou.game.security.jni.KGSNative;
import com.kuaishou.game.security.model.HeartRequest;
import com.kuaishou.game.security.model.SecurityModels;
import com.kuaishou.game.security.util.ConfigManager;
import com.kuaishou.game.security.util.CryptoUtil;
import com.kuaishou.game.security.util.DeviceInfo;
import com.kuaishou.game.security.util.HttpUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class HeartbeatRequester {
    /**
     * True after a reply is handled. False after a network failure or an exception in
     * scheduleHeartbeat.
     */
    public static AtomicBoolean heartbeatIdle = new AtomicBoolean(true);

    /**
     * Blocks a second schedule. It is set in a finally, so even a scheduling attempt that threw
     * prevents later ones.
     */
    public static AtomicBoolean heartbeatScheduled = new AtomicBoolean(false);

    /**
     * 请求服务器发起心跳请求
     */
    private static void sendHeartbeat(Context context,HeartbeatBean beat) {
        // Runs as the scheduled task. Exceptions are caught and logged so that none leave the
        // task.
        try {
            postHeartbeat(context, beat, new HeartbeatCallback());

        } catch (Exception e) {
            Logger.logError(beat, context, e);
        }
    }


    /**
     * 发送心跳
     */
    private static void postHeartbeat(Context context, HeartbeatBean beat, Callback callback) throws Exception {
        // Checked on every send. Turning heartbeat off in a later config stops the sends, but the
        // schedule itself is not cancelled.
        if(!isHeartbeatEnabled()){
            return;
        }

        String pkgName = DeviceInfo.getPackageName(context);
        String dInfo = DeviceInfo.buildReport(context);

        // Unlike the config and strategy requests, no config or policy version is sent.
        HeartRequest heartRequest = HeartRequest.newBuilder()
                .setKpn(beat.getKpn())
                .setPlatform(Constants.PLATFORM)
                .setSdkVer(Constants.SDK_VER)
                .setPkgName(pkgName)
                .setDid(DeviceInfo.getNullValue())
                .setEgid(DeviceInfo.getCachedData())
                .setUid(beat.getUserId())
                .setDinfo(dInfo)
                .setTimestamp(System.currentTimeMillis())
                .setAppVer(DeviceInfo.getVersionCode(context))
                .setRid(DeviceInfo.getOrCreateUuid())
                .build();

        // The plaintext JSON goes to both encrypt and sign, and only these two form fields are
        // posted.
        String heartString = heartRequest.toJson();
        String encryptHeartString = CryptoUtil.encrypt(heartString);
        String signString = CryptoUtil.sign(heartString);

        Map<String, String> params = new HashMap<>();
        params.put(Constants.ENCRYPT_PARAM, encryptHeartString);
        params.put(Constants.SIGN_PARAM, signString);

        // 发送心跳请求
        HttpUtil.postFormAsync(Constants.HEARTBEAT_URL, params, callback);
    }

    /**
     * Missing heartbeat settings mean disabled. Only a value of exactly 1 enables heartbeats.
     */
    private static boolean isHeartbeatEnabled(){
        SecurityModels config = ConfigManager.getConfig();
        SecurityModels.ValueHolder heartbeat = config.getHeartResponse();
        if(heartbeat == null){
            return false;
        }else{
            return heartbeat.getValue() == 1;
        }
    }

    /**
     * Missing settings give 30. scheduleHeartbeat reads the value as minutes.
     */
    private static long getHeartbeatInterval(){
        SecurityModels config = ConfigManager.getConfig();
        SecurityModels.TimingData heartbeat = config.getHeartResponse();
        if(heartbeat == null){
            // 默认间隔（分钟）
            return 30;
        }else{
            return heartbeat.getInterval();
        }
    }

    public static void scheduleHeartbeat(Context context, HeartbeatBean beat) {
        try {
            // 首先查询interval
            long interval = getHeartbeatInterval();
            // 立刻执行一次，后续根据interval周期性执行
            if(interval <= 0){
                // With a zero or negative interval, one send happens now and nothing is scheduled;
                // heartbeatScheduled is not touched. postHeartbeat still applies the enabled
                // check.
                postHeartbeat(context, beat, new HeartbeatCallback());
            }else{
                // Example: an interval of 30 runs sendHeartbeat now and then 30 minutes after each
                // run ends. The task keeps this call's context and beat. Later calls do nothing,
                // so a new interval from a refreshed config is not picked up.
                if (!heartbeatScheduled.get()) {
                    try {
                        Runnable callbackTask = () -> sendHeartbeat(context, beat);
                        Constants.SCHEDULER.scheduleWithFixedDelay(callbackTask, 0, interval, TimeUnit.MINUTES);
                    } catch (Exception ignored) {

                    } finally {
                        heartbeatScheduled.set(true);
                    }
                }
            }

        } catch (Exception e) {
            Logger.logError(beat, context, e);
            heartbeatIdle.set(false);
        }

    }

    /**
     * A single send with no scheduling and no flag changes. postHeartbeat repeats the same enabled
     * check.
     */
    public static void sendHeartbeatIfEnabled(Context context, HeartbeatBean beat) {
        try {
            if(!isHeartbeatEnabled()){
                return;
            }
            postHeartbeat(context, beat, new HeartbeatCallback());
        } catch (Exception e) {
            Logger.logError(beat, context, e);
        }
    }

    /**
     * Holds no reference to the request, so errors are logged against the global instance's base
     * bean and context.
     */
    public static class HeartbeatCallback implements  Callback{
        @Override
        public void onFailure(Call call, IOException e) {
            Logger.logError(
                    KGameShield.getInstance().getBaseBean(),
                    KGameShield.getInstance().getContext(), e);
            // 标志位
            heartbeatIdle.set(false);
        }

        @Override
        public void onResponse(Call call, Response response) {
            try {
                // The outer JSON's data field is ciphertext. Its plaintext is JSON with its own
                // data field, and that inner string is what goes to native code.
                String heartbeatResponse = response.body().string();
                JSONObject json = new JSONObject(heartbeatResponse);
                String heartbeatData = json.optString("data");

                // 解密data
                String res = CryptoUtil.decrypt(heartbeatData);
                JSONObject dataJson = new JSONObject(res);
                String silentMessage = dataJson.optString("data");
                Logger.log("获取心跳结果为：" + silentMessage);
                // 交由native层处理
                String[] messages = new String[]{silentMessage};
                // The inner message is wrapped in a one-element String array and placed in the
                // first of seven argument slots, with the other six null, for command 10413.
                KGSNative.doCommandNative(10413, new Object[]{messages, null, null, null, null, null, null});
            } catch (Exception e) {
                Logger.logError(
                        KGameShield.getInstance().getBaseBean(),
                        KGameShield.getInstance().getContext(), e);
            }finally {
                // 标志位
                heartbeatIdle.set(true);
            }
        }
    }
}
