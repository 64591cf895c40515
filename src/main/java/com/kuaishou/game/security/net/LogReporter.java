/*
 * Uploads event logs under a daily cap. handleLogReport is the main entry: when the config's log
 * value is 1, it either posts the event at once or, if the settings hold a positive interval,
 * schedules uploadLogs. uploadLogs re-collects device data as the track id and posts on every
 * tick. postLog drops events with no track id or once today's count has reached the limit, and
 * otherwise builds, encrypts, signs and posts the request. Either way it ends by updating the
 * stored count and last report time in PrefsStore. logIdle and logScheduled are shared static
 * flags.
 */
package com.kuaishou.game.security.net;

import android.content.Context;
import android.text.TextUtils;

import com.kuaishou.game.security.KGameShield;
import com.kuaishou.game.security.base.AppConstants;
import com.kuaishou.game.security.base.constant.Constants;
import com.kuaishou.game.security.base.log.Logger;
import com.kuaishou.game.security.bean.EventBean;
import com.kuaishou.game.security.model.LogRequest;
import com.kuaishou.game.security.model.SecurityModels;
import com.kuaishou.game.security.util.ConfigManager;
import com.kuaishou.game.security.util.CryptoUtil;
import com.kuaishou.game.security.util.DeviceInfo;
import com.kuaishou.game.security.util.HttpUtil;
import com.kuaishou.game.security.util.PrefsStore;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class LogReporter {
    /**
     * True after a reply is handled. False after a network failure or an exception in
     * handleLogReport.
     */
    public static AtomicBoolean logIdle = new AtomicBoolean(true);

    /**
     * Blocks a second schedule. It is set even when the scheduling attempt threw.
     */
    public static AtomicBoolean logScheduled = new AtomicBoolean(false);

    /**
     * 用户请求服务器做日志上传
     */
    public static void reportLog(Context context, EventBean logBean) {
        // Only error events pass this check. They go through postLog with a callback that ignores
        // the outcome, and they are still subject to the track id check and the daily limit. Every
        // exception, including one from a null event type, is swallowed without logging.
        try {
            if (!logBean.getEventType().equals(AppConstants.errorID)) {
                return;
            }
            postLog(context, logBean, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * 发送日志
     */
    private static void postLog(Context context, EventBean logBean, Callback callback) throws Exception {
        // Both early returns still reach the finally. A dropped non-error event therefore still
        // raises the count and moves the last report time to now.
        try{
            // 上报有无trackID作为判断标准
            if (TextUtils.isEmpty(logBean.getTrackId())) {
                return;
            }
            // 判断当天上报次数是否达到临界值
            if (!shouldReportLog(context)) {
                return;
            }

            String pkgName = DeviceInfo.getPackageName(context);
            String dInfo = DeviceInfo.buildReport(context);

            // The event type's code becomes the log id, and the track id is sent as the data
            // section.
            LogRequest logRequest = LogRequest.newBuilder()
                    .setKpn(logBean.getKpn())
                    .setPlatform(Constants.PLATFORM)
                    .setSdkVer(Constants.SDK_VER)
                    .setPkgName(pkgName)
                    .setDid(DeviceInfo.getNullValue())
                    .setEgid(DeviceInfo.getCachedData())
                    .setUid(logBean.getUserId())
                    .setDinfo(dInfo)
                    .setLogId(logBean.getEventType().getCode())
                    .setDataSection(logBean.getTrackId())
                    .setTimestamp(System.currentTimeMillis())
                    .setAppVer(DeviceInfo.getVersionCode(context))
                    .setRid(DeviceInfo.getOrCreateUuid())
                    .build();

            String logString = logRequest.toJson();
            String encryptLogString = CryptoUtil.encrypt(logString);
            String signString = CryptoUtil.sign(logString);

            Map<String, String> params = new HashMap<>();
            params.put(Constants.ENCRYPT_PARAM, encryptLogString);
            params.put(Constants.SIGN_PARAM, signString);

            // 发送日志请求
            HttpUtil.postFormAsync(Constants.LOG_URL, params, callback);
        }finally {
            updateReportCount(context, logBean);
        }

    }

    /**
     * Runs on each scheduled tick with the same event object and overwrites its track id each
     * time. Errors are logged so none leave the task.
     */
    private static void uploadLogs(EventBean event, Context context) {
        try {
            // 首先需要收集data
            String data = DeviceInfo.collectData();

            // 设定trackID为收集的data数据
            event.setTrackId(data);
            postLog(context, event, new LogCallback());
        } catch (Exception e) {
            Logger.logError(event, context, e);
        }
    }

    /**
     * True only when settings exist and their interval is above zero. This decides between
     * immediate and scheduled upload.
     */
    private static boolean isLogIntervalSet(){
        SecurityModels config = ConfigManager.getConfig();
        SecurityModels.SettingsData logSettings = config.getSettings();
        if(logSettings == null){
            return false;
        }else{
            return logSettings.getInterval() > 0;
        }
    }

    /**
     * Compares calendar days in the device's default time zone by formatting both times as
     * yyyyMMdd integers. Two times a minute apart across midnight give different numbers, so they
     * count as different days.
     */
    private static boolean isSameDay(long time){
        Date today = new Date(System.currentTimeMillis());
        Date reportTime = new Date(time);
        SimpleDateFormat formatter= new SimpleDateFormat("yyyyMMdd");
        int todayNum = Integer.parseInt(formatter.format(today));
        int reportTimeNum = Integer.parseInt(formatter.format(reportTime));
        return todayNum - reportTimeNum == 0;
    }

    /**
     * A missing last report time defaults to now, so the very first report counts as the same day.
     * With no settings there is no cap. On a new day the count is reset to 0 and the result is
     * true.
     */
    private static boolean shouldReportLog(Context context){
        long lastReportTime = (Long)PrefsStore.getValue(
                context,
                "log_last_report_time",
                System.currentTimeMillis());
        // 判断是否是同一天
        boolean sameDay = isSameDay(lastReportTime);
        if(sameDay){
            SecurityModels config = ConfigManager.getConfig();
            SecurityModels.SettingsData logSettings = config.getSettings();
            if(logSettings == null){
                return true;
            }
            // 获取日志上报次数限制
            int reportLimit = logSettings.getReportLimit();
            // 获取当前上报次数
            Object reportNum = PrefsStore.getValue(
                    context,
                    "log_report_num",
                    0);
            if(reportNum == null){
                // 如果为null的话，默认上传
                return true;
            }
            // Example: with a limit of 5, a stored count of 4 gives true and a count of 5 gives
            // false. A limit of 0 or less blocks every same-day report.
            return (Integer)reportNum < reportLimit;
        }else{
            // 恢复上报次数为0
            PrefsStore.putValue(
                    context,
                    "log_report_num",
                    0);
            return true;
        }
    }

    /**
     * An exception from an immediate post is logged and sets logIdle false. Exceptions thrown
     * while scheduling are swallowed inside scheduleLogUpload.
     */
    public static void handleLogReport(Context context, EventBean logBean) {
        try {
            if(!isLogEnabled()){
                return;
            }
            // 获取间隔时间
            if(!isLogIntervalSet()){
                postLog(context, logBean, new LogCallback());
            }else{
                scheduleLogUpload(context, logBean);
            }
        } catch (Exception e) {
            Logger.logError(logBean, context, e);
            // 标志位
            logIdle.set(false);
        }

    }

    /**
     * Missing settings disable logging. Only a value of exactly 1 enables it.
     */
    private static boolean isLogEnabled(){
        SecurityModels config = ConfigManager.getConfig();
        SecurityModels.ValueHolder logSettings = config.getSettings();
        if(logSettings==null){
            return false;
        }else{
            return logSettings.getValue() == 1;
        }
    }

    /**
     * The interval is in minutes, and it is 30 when there are no settings.
     */
    private static long getLogInterval(){
        SecurityModels config = ConfigManager.getConfig();
        SecurityModels.SettingsData logSettings = config.getSettings();
        if(logSettings == null){
            // 默认间隔（分钟）
            return 30;
        }else{
            return logSettings.getInterval();
        }
    }

    /**
     * Only the first call with a positive interval schedules. The task keeps that call's event and
     * context, and later calls, even with a new interval, do nothing.
     */
    private static void scheduleLogUpload(Context context, EventBean logBean){
        // 首先查询interval
        long interval = getLogInterval();
        if(interval > 0) {
            if (!logScheduled.get()) {
                try {
                    Runnable uploadTask = () -> uploadLogs(logBean, context);
                    Constants.SCHEDULER.scheduleWithFixedDelay(uploadTask, 0, interval, TimeUnit.MINUTES);
                } catch (Exception ignored) {

                } finally {
                    logScheduled.set(true);
                }
            }
        }

    }

    /**
     * Error events are not counted. Example: a stored count of 2 becomes 3 and the last report
     * time becomes now. With no stored count (null), it starts at 1.
     */
    private static void updateReportCount(Context context, EventBean logBean){
        // error事件不计入上报次数
        if (logBean.getEventType().equals(AppConstants.errorID)) {
            return;
        }
        // 获取当前上报次数
        Object reportNum = PrefsStore.getValue(
                context,
                "log_report_num",
                0);
        if(reportNum != null){
            // 若存在上一次上报次数，更新上报次数
            reportNum = (Integer)reportNum + 1;
            PrefsStore.putValue(
                    context,
                    "log_report_num",
                    reportNum);
        }else{
            PrefsStore.putValue(
                    context,
                    "log_report_num",
                    1);
        }
        long reportTime = System.currentTimeMillis();
        PrefsStore.putValue(
                context,
                "log_last_report_time",
                reportTime);
    }

    /**
     * Only logs the decrypted reply. Errors are logged against the global instance's base bean and
     * context, because the callback holds no event.
     */
    public static class LogCallback implements Callback {

        @Override
        public void onFailure(Call call, IOException e) {
            Logger.logError(
                    KGameShield.getInstance().getBaseBean(),
                    KGameShield.getInstance().getContext(), e);
            // 标志位
            logIdle.set(false);
        }

        @Override
        public void onResponse(Call call, Response response) {
            try {
                String logResponse = response.body().string();

                JSONObject json = new JSONObject(logResponse);
                String encryptedData = json.optString("data");
                String res = CryptoUtil.decrypt(encryptedData);
                Logger.log("上传日志结果为："+res);
            } catch (Exception e) {
                Logger.logError(
                        KGameShield.getInstance().getBaseBean(),
                        KGameShield.getInstance().getContext(), e);
            }finally {
                // 标志位
                logIdle.set(true);
            }
        }
    }
}
