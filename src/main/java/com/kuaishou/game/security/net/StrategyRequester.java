/*
 * Requests the policy and stores it. requestStrategy proceeds only when the config's flags equal
 * 1. postStrategy then builds a request carrying the stored policy version, passes the same
 * plaintext JSON to encrypt and sign, and posts both. The callback decrypts the reply's data
 * field, reads the data field of the decrypted JSON and hands that string to
 * PolicyStore.setAllPolicy. strategyIdle is shared static state: true after a reply is handled,
 * false after a send or network failure.
 */
package com.kuaishou.game.security.net;

import android.content.Context;

import com.kuaishou.game.security.base.constant.Constants;
import com.kuaishou.game.security.base.log.Logger;
import com.kuaishou.game.security.bean.StrategyBean;
import com.kuaishou.game.security.model.PolicyRequestModel;
import com.kuaishou.game.security.model.SecurityModels;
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

import org.json.JSONObject;

public class StrategyRequester {
    public static AtomicBoolean strategyIdle = new AtomicBoolean(true);

    /**
     * 请求获取策略
     */
    public static void requestStrategy(Context context, StrategyBean strategyBean) {
        try {
            // When disabled, the method returns at once without touching strategyIdle.
            if(!isStrategyEnabled()){
                return;
            }
            postStrategy(context, strategyBean, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Logger.logError(strategyBean, context, e);
                    strategyIdle.set(false);
                }

                @Override
                public void onResponse(Call call, Response response){
                    try {
                        // If any step fails (null body, bad JSON or a decrypt error), the store is
                        // skipped and the error is logged. strategyIdle still becomes true in
                        // finally.
                        String strategyRes = response.body().string();
                        JSONObject json = new JSONObject(strategyRes);
                        String encryptedData = json.optString("data");
                        String res = CryptoUtil.decrypt(encryptedData);
                        Logger.log("获取策略结果为：" + res);
                        JSONObject policyObject = new JSONObject(res);

                        // A missing inner data key stores an empty string.
                        String data = policyObject.optString("data");
                        PolicyStore.setAllPolicy(context, data);
                    } catch (Exception e) {
                        Logger.logError(strategyBean, context, e);
                    }finally {
                        strategyIdle.set(true);
                    }
                }
            });
        } catch (Exception e) {
            Logger.logError(strategyBean, context, e);
            strategyIdle.set(false);
        }

    }

    private static void postStrategy(Context context, StrategyBean strategyBean, Callback callback) throws Exception {
        // configVer is filled from PolicyStore's policy version, so the server sees the version of
        // the policy already held on the device.
        PolicyRequestModel policyRequest = PolicyRequestModel.newBuilder()
                .setTimestamp(System.currentTimeMillis())
                .setKpn(strategyBean.getKpn())
                .setSdkVer(Constants.SDK_VER)
                .setConfigVer(PolicyStore.getPolicyVersion(context))
                .setPkgName(DeviceInfo.getPackageName(context))
                .setDid(DeviceInfo.getNullValue())
                .setEgid(DeviceInfo.getCachedData())
                .setUid(strategyBean.getUserId())
                .setDInfo(DeviceInfo.buildReport(context))
                .setPlatform(Constants.PLATFORM)
                .setAppVer(DeviceInfo.getVersionCode(context))
                .setRid(DeviceInfo.getOrCreateUuid())
                .build();

        String message = policyRequest.toJson();
        String encryptParam = CryptoUtil.encrypt(message);
        String signParam = CryptoUtil.sign(message);
        Map<String, String> params = new HashMap<>();
        params.put(Constants.ENCRYPT_PARAM, encryptParam);
        params.put(Constants.SIGN_PARAM, signParam);
        HttpUtil.postFormAsync(Constants.STRATEGY_URL, params, callback);
    }

    /**
     * Missing flags disable the request. Only a value of exactly 1 enables it.
     */
    private static boolean isStrategyEnabled(){
        SecurityModels config = ConfigManager.getConfig();
        SecurityModels.FlagsHolder flags = config.getFlags();
        if(flags == null){
            return false;
        }else{
            return flags.getFlags() == 1;
        }
    }
}
