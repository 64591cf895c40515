/*
 * Bridges a Unity game to the local-notification service. The constructor records UnityPlayer's
 * current activity and starts NotifyService; the public methods take JSON strings and post the
 * work to the main thread. There the JSON becomes either a WydNotificationStruct for
 * NotifyUtils.sendNotification or a request code for a cancel. _createNotification turns a
 * PushType of "day", "week" or "delay" into a delay and repeat cycle in seconds. The static
 * methods use m_activity, so an instance must be constructed first.
 */
package com.valtano.localnotification;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地推送类。
 * 
 */
public class WydLocalNotification {

	private static final String TAG = "WydLocalNotification";

	/**
	 * 推送下拉时显示的icon资源ID
	 */
	private int appIcon = 0;
	
	/**
	 * Static so the static entry points can reach it; each constructor call sets it.
	 */
	private static Activity m_activity;

	/**
	 * 主线程上执行Runnable接口（Runnable中的代码在主线程上执行）
	 * 
	 * @param runnable
	 */
	public void runOnMainThread(Runnable runnable) {
		// Callable from any thread; the Runnable runs on the activity's main looper through the
		// Handler made in the constructor.
		handlerMainThread.post(runnable);
	}
	
	private Handler handlerMainThread = null;

	public WydLocalNotification(long activity) {
		m_activity = UnityPlayer.currentActivity;
		handlerMainThread = new Handler(m_activity.getMainLooper()) {
		};
		
		// Passes the activity's class as ActivityClass, which the service needs to rebuild
		// notification tap targets after reading its file.
		Intent intent = new Intent(m_activity, NotifyService.class);
		intent.putExtra("ActivityClass", m_activity.getClass());
		m_activity.startService(intent);
		
		appIcon = m_activity.getApplicationInfo().icon;
	}

	/**
	 * 创建并发送本地通知
	 * @param data 数据
	 */
	public void createNotification(final String data) {

        Log.i(TAG, "createNotification");
        Log.i(TAG, data);
		

		this.runOnMainThread(new WydMainThreadRunnable(data) {
			public void run() {
				_createNotification(m_arg);
			}
		});
	}

	/**
	 * Static counterpart of createNotification, posting through a new Handler on the activity's
	 * main looper.
	 */
	public static void addNotification(final String data) {
        Log.i(TAG, "createNotification");
        Log.i(TAG, data);

		Handler tempHandler = new Handler(m_activity.getMainLooper()) {};
		tempHandler.post(new WydMainThreadRunnable(data) {
			public void run() {
				_createNotification(m_arg);
			}
		});
	}
	
	public static void removeNotification(String data) {

        Log.i(TAG, "removeNotification");
        Log.i(TAG, data);
        
        // Wraps the raw code as {"Code": data}; e.g. "12" becomes {"Code":"12"}, and getInt in
        // _cancelNotification converts the numeric string back to 12.
        JSONObject object = new JSONObject();
    	try {
    		object.put("Code", data);
			data = object.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Handler tempHandler = new Handler(m_activity.getMainLooper()) {};
		tempHandler.post(new WydMainThreadRunnable(data) {
			public void run() {
				_cancelNotification(m_arg);
			}
		});
	}

	/**
	 * Reads Code, Title, Text, Number and PushType; returns without sending on a JSON or time
	 * parse error, or an unknown PushType or CycleContent.
	 */
	private static void _createNotification(String data) {

		Log.d(TAG, "_createNotification: " + data);

		WydNotificationStruct notification = new WydNotificationStruct();
		try {
			JSONObject json = new JSONObject(data);
            notification.cls    = m_activity.getClass();
            notification.context = m_activity;
            notification.icon = m_activity.getApplicationInfo().icon;

			if (json.has("Code")) {
				notification.requestCode = json.getInt("Code");
			}
			if (json.has("Title")) {
				notification.contentTitle = json.getString("Title");
			}
			if (json.has("Text")) {
				notification.contentText = json.getString("Text");
			}
			if (json.has("Number")) {
				notification.notifyNumber = json.getInt("Number");
			}

			String pushType = "";
			if (json.has("PushType")) {
				pushType = json.getString("PushType");
			}
			long delay = 0;
			long cycle = 0;
			// 天推送
			if (pushType.equals(PT_Dayly)) {
				SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
				try {
					Date setTime = df.parse(json.getString("Time"));
					Date now = new Date();
					Date targetTime = (Date)now.clone();
					targetTime.setHours(setTime.getHours());
					targetTime.setMinutes(setTime.getMinutes());
					targetTime.setSeconds(setTime.getSeconds());
					Log.e(TAG, "target : " + targetTime.toString());
					Log.e(TAG, "now : " + now.toString());
					delay = (targetTime.getTime() - now.getTime()) / 1000;
					cycle = 24*60*60;
					if (targetTime.before(now)) {   // 如果小于当前时间，则加一天，以免立即推送
						delay += 24*60*60;
					}
				} catch (ParseException e) {
					e.printStackTrace();
					return;
				}
			}
			// 周推送
			else if (pushType.equals(PT_Weekly)) {
				SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
				try {
					Date setTime = df.parse(json.getString("Time"));
					Date targetTime = new Date();
					Date now = (Date)targetTime.clone();
					targetTime.setHours(setTime.getHours());
					targetTime.setMinutes(setTime.getMinutes());
					targetTime.setSeconds(setTime.getSeconds());
					Log.e(TAG, "target : " + targetTime.toString());
					Log.e(TAG, "now : " + now.toString());
					int weekday = json.getInt("Weekday");
					// Weekday uses Calendar's DAY_OF_WEEK numbering (SUNDAY = 1 to SATURDAY = 7);
					// the day moves within the current week, and a time already past gets one week
					// added.
					Calendar cl = Calendar.getInstance();
					cl.setTime(targetTime);
					cl.set(Calendar.DAY_OF_WEEK, weekday);
					targetTime = cl.getTime();
					delay = (targetTime.getTime() - now.getTime()) / 1000;
					cycle = 7*24*60*60;
					if (targetTime.before(now)) {
						delay += 7*24*60*60;
					}
				} catch (ParseException e) {
					e.printStackTrace();
					return;
				}
			}
			// 延时推送
			else if (pushType.equals(PT_Delay)) {
				// Time is a count of seconds held as a string; month and year are approximated as
				// 30 and 365 days, and "everyEra" gives cycle 0, meaning no repeat.
				delay = Long.valueOf(json.getString("Time"));
				String cycleContent = json.getString("CycleContent");
				if (cycleContent.equals(CYCLE_DAY)) {           // 每天
					cycle = 24*60*60;
				} else if (cycleContent.equals(CYCLE_WEEK)) {   // 每周
					cycle = 7*24*60*60;
				} else if (cycleContent.equals(CYCLE_MONTH)) {  // 每月
					cycle = 30*24*60*60;
				} else if (cycleContent.equals(CYCLE_YEAR)) {   // 每年
					cycle = 365*24*60*60;
				} else if (cycleContent.equals(CYCLE_ERA)) {    // 每个时代
					cycle = 0;
				} else if (cycleContent.equals(CYCLE_HOUR)) {
					cycle = 60 * 60;
				} else if (cycleContent.equals(CYCLE_MINUTE)) {
					cycle = 60;
				} else {
					Log.e(TAG, "Wrong params \"CycleContent\"!");
					return;
				}
			}
			else {
				Log.e(TAG, "Wrong params \"PushType\"!");
				return;
			}
			
			notification.delay = delay;
			notification.cycle = cycle;

        } catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		NotifyUtils.sendNotification(notification);
	}

	public void cancelNotification(String data) {

        Log.i(TAG, "cancelNotification");
        Log.i(TAG, data);

		this.runOnMainThread(new WydMainThreadRunnable(data) {
			public void run() {
				_cancelNotification(m_arg);
			}
		});
	}
	
	private static void _cancelNotification(String data) {
		
		// If Code cannot be read, code stays 0 and the cancel is still issued with 0.
		int code = 0;
		try {
			code = new JSONObject(data).getInt("Code");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NotifyUtils.cancelNotification(m_activity, code);
	}

	/**
	 * 取消所有通知
	 * 
	 * @param data 数据
	 */
	public void cancelAll(String data) {

		Log.i(TAG, "Local Notification CancelAll!");
        Log.i(TAG, data);

		this.runOnMainThread(new WydMainThreadRunnable(data) {
			public void run() {
				_cancelAll(m_arg);
			}
		});
	}
	
	private void _cancelAll(String data) {

		// The data string is only logged by cancelAll; the cancel uses the shared activity.
		NotifyUtils.cancelAll(m_activity);
	}

	/**
	 * PushType and CycleContent values compared in _createNotification.
	 */
	private static final String PT_Dayly = "day";
	private static final String PT_Weekly = "week";
	private static final String PT_Delay = "delay";
	private static final String CYCLE_DAY = "everyDay";
	private static final String CYCLE_WEEK = "everyWeek";
	private static final String CYCLE_MONTH = "everyMonth";
	private static final String CYCLE_YEAR = "everyYear";
	private static final String CYCLE_ERA = "everyEra";
	private static final String CYCLE_HOUR = "everyHour";
	private static final String CYCLE_MINUTE = "everyMinute";

	/**
	 * 获得当前版本号
	 * @return 版本号
	 */
	public String getVersion() {
		return "1.1.0";
	}
}
