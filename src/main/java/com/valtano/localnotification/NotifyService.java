/*
 * Keeps a schedule of local notifications alive in a background service. Requests arrive as
 * package-prefixed broadcasts at NotificationReceiver, which dispatches on an "IntentType" extra
 * to add or cancel alarms, persist the list, or show a notification. Each scheduled request is a
 * Bundle keyed by "RequestCode" in m_bundleArray, mirrored as JSON in the private file
 * notifyList.bin. Alarms fire a broadcast back to the same receiver with INTENT_SHOWNOTIFY, and
 * showNotify builds the notification from that Bundle's fields. A 30-second repeating alarm
 * restarts the service; when the in-memory list is empty it reloads the file and re-arms the
 * entries with delays recomputed from their stored timestamps.
 */
package com.valtano.localnotification;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InlinedApi")
public class NotifyService extends Service {

	/**
	 * Action suffixes; each is appended to getPackageName(), so the real action is the package
	 * name followed by this text.
	 */
	public static String RECEIVER_ACTION = ".NotifyReceiver";
	public static String RECEIVER_AWAKEN = ".Awaken";
	public static String RECEIVER_TIME_TICK = ".TIME_TICK";
	private final String TAG = "NotifyService";
	
	/**
	 * Values of the "IntentType" extra dispatched in NotificationReceiver.onReceive; INTENT_NONE
	 * is also the fallback there when the value can't be read.
	 */
	public static final int INTENT_SHOWNOTIFY = 0;
	public static final int INTENT_SETALARM = 1;
	public static final int INTENT_CANCELALARM = 2;
	public static final int INTENT_CANCELALL = 3;
    public static final int INTENT_SAVEINFO = 4;
    public static final int INTENT_READINFO = 5;
    public static final int INTENT_NONE = 6;

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private NotificationReceiver m_receiver = null;
    /**
     * Holds at most one Bundle per RequestCode, because setAlarm replaces a matching entry instead
     * of appending; this is the list saveBundleList writes.
     */
    private ArrayList<Bundle> m_bundleArray = null;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "NotifyService onCreate");
        if (m_receiver != null) {
            this.unregisterReceiver(m_receiver);
            m_receiver = null;
            m_bundleArray.clear();
            m_bundleArray = null;
        }
        // 动态注册receiver
        if (m_receiver != null) {
            this.unregisterReceiver(m_receiver);
            m_receiver = null;
        }
        // The filter matches only the package-prefixed RECEIVER_ACTION, the same action setAlarm
        // puts on its alarm broadcasts.
        m_receiver = new NotificationReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(getPackageName() + RECEIVER_ACTION);
        // From API 33 the receiver is registered as not exported, so broadcasts from other apps
        // are not delivered to it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(m_receiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(m_receiver, filter);
        }

        m_bundleArray = new ArrayList<Bundle>();
        // Cancelling first replaces the repeating tick instead of stacking a second one; both
        // calls build the same PendingIntent.
        cancelTimeTickAlarm();
        setTimeTickAlarm();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        if (m_bundleArray == null) {
            m_bundleArray = new ArrayList<Bundle>();
        }
        // Only an empty list triggers a reload from notifyList.bin, so ticks cost little while
        // entries are in memory; the activity class comes from the start intent because the file
        // does not store it.
        if (m_bundleArray.size() == 0) {
            Class<?> cls = (Class<?>)intent.getSerializableExtra("ActivityClass");
            readBundleList(cls);
        }
        // START_REDELIVER_INTENT asks the system to restart the service with the last intent if it
        // is killed, so the ActivityClass extra is delivered again.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {

        Log.i(TAG, "NotifyService onDestroy");
        cancelTimeTickAlarm();
        // 解注册NotificationReceiver
        this.unregisterReceiver(m_receiver);
        m_receiver = null;
        m_bundleArray.clear();
        m_bundleArray = null;
        // Broadcasts the package-prefixed awaken action as the service goes away.
        Intent intent = new Intent(getPackageName() + RECEIVER_AWAKEN);
        this.sendBroadcast(intent);
        super.onDestroy();
    }

	@Override
    public IBinder onBind(Intent intent) {
        return null;
    }

	/**
	 * Builds and posts a notification from a Bundle carrying ActivityClass, RequestCode, Icon,
	 * ContentTitle, ContentText and NotifyNumber. RequestCode serves as both the PendingIntent
	 * request code and the notification id, so posting the same code again replaces the shown
	 * notification. Tapping it opens cls with FLAG_ACTIVITY_REORDER_TO_FRONT, bringing an existing
	 * instance forward.
	 */
	public static void showNotify(Context context, Bundle intentBundle) {

		Class<?> cls = (Class<?>)intentBundle.getSerializable("ActivityClass");
    	int requestCode = intentBundle.getInt("RequestCode");
        int icon = intentBundle.getInt("Icon");
        String contentTitle = intentBundle.getString("ContentTitle");
        String contentText = intentBundle.getString("ContentText");
        int notifyNumber = intentBundle.getInt("NotifyNumber");
        Notification notify = null;
        
	    // Three builders by SDK level: Builder.build() from Jelly Bean, Builder.getNotification()
	    // from Honeycomb up to Jelly Bean, and the field-based Notification with
	    // setLatestEventInfo below Honeycomb; each sets auto-cancel, default sound, number and the
	    // current time.
	    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, new Intent(context, cls).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT), 0);
	        Notification.Builder builder = new Notification.Builder(context).setSmallIcon(icon) 
	                													    .setAutoCancel(true).setNumber(notifyNumber)
	                                                                        .setWhen(System.currentTimeMillis()).setContentTitle(contentTitle)
	                                                                        .setDefaults(Notification.DEFAULT_SOUND)
	                                                                        .setContentText(contentText)
	                                                                        .setContentIntent(pendingIntent);
            notify = builder.build();
	    } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
	    	PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, new Intent(context, cls).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT), 0);
	        Notification.Builder builder = new Notification.Builder(context).setSmallIcon(icon)
                                                                            .setAutoCancel(true).setNumber(notifyNumber)
                                                                            .setWhen(System.currentTimeMillis()).setContentTitle(contentTitle)
                                                                            .setDefaults(Notification.DEFAULT_SOUND)
                                                                            .setContentText(contentText);
	        builder.setContentIntent(pendingIntent);
            notify = builder.getNotification();
	    } else if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
	        
            notify = new Notification();
	        notify.icon = icon; // 通知显示的图标
	        notify.defaults |= Notification.DEFAULT_SOUND; // 发出默认声音
            notify.flags = Notification.FLAG_AUTO_CANCEL; // 设置通知自动删除
            notify.number = notifyNumber; // 显示通知的数量
            notify.when = System.currentTimeMillis();
	    	PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, new Intent(context, cls).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT), 0);
	    	notify.setLatestEventInfo(context, contentTitle, contentText, pendingIntent); // 设置标题和内容
	    	
	    }
	    
        // 发送通知
        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(requestCode, notify);
	}

	/**
	 * Arms a repeating RTC_WAKEUP alarm whose broadcast carries INTENT_SHOWNOTIFY plus the
	 * notification fields, then records the Bundle; it does not write the file, so callers save
	 * afterwards.
	 */
	@SuppressWarnings("unused")
	private void setAlarm(Bundle intentBundle) {
		
		AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
		Intent jumpIntent = new Intent(getPackageName() + RECEIVER_ACTION);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
			// FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach the app even while it is in
			// the stopped state.
			jumpIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		}
		jumpIntent.putExtra("IntentType", INTENT_SHOWNOTIFY);
        jumpIntent.putExtra("ActivityClass", intentBundle.getSerializable("ActivityClass"));
		jumpIntent.putExtra("RequestCode", intentBundle.getInt("RequestCode"));
		jumpIntent.putExtra("Icon", intentBundle.getInt("Icon"));
		jumpIntent.putExtra("ContentTitle", intentBundle.getString("ContentTitle"));
		jumpIntent.putExtra("ContentText", intentBundle.getString("ContentText"));
		// NotifyNumber falls back to 1 when absent, the same default saveBundleList uses.
		jumpIntent.putExtra("NotifyNumber", intentBundle.getInt("NotifyNumber", 1));
		// With RequestCode as the request code and FLAG_UPDATE_CURRENT, a second setAlarm for the
		// same code reuses the PendingIntent with the new extras, and AlarmManager replaces that
		// alarm instead of adding another.
		PendingIntent sender = PendingIntent.getBroadcast(this, intentBundle.getInt("RequestCode"), jumpIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		long triggerAtTime = System.currentTimeMillis();
		long delay = intentBundle.getLong("Delay", 0);
		long cycle = intentBundle.getLong("Cycle", 0);
		// Delay and Cycle are in seconds; e.g. Delay 600 and Cycle 86400 first fire ten minutes
		// from now, then every 24 hours.
		am.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtTime + delay * 1000, cycle * 1000, sender);
        Log.e("NotifyService", "notification.delay : " + intentBundle.getLong("Delay", 0));

        // restoreAlarms depends on this in-place set: the Bundle it passes is already in the list,
        // so the list's size does not change while it iterates.
        for (int i = 0; i < m_bundleArray.size(); ++i) {
            if (m_bundleArray.get(i).getInt("RequestCode") == intentBundle.getInt("RequestCode")) {
                m_bundleArray.set(i, intentBundle);
                return;
            }
        }
        m_bundleArray.add(intentBundle);
    }
	
	@SuppressWarnings("unused")
	private void cancelAlarm(Bundle intentBundle) {
		
		// 从AlarmManager中取消
		AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
        // PendingIntent matching compares the action and request code but not extras, so this bare
        // intent finds the alarm setAlarm armed for the same code.
        Intent jumpIntent = new Intent(getPackageName() + RECEIVER_ACTION);
		PendingIntent sender = PendingIntent.getBroadcast(this, intentBundle.getInt("RequestCode"), jumpIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        am.cancel(sender);

        for (Bundle bundle : m_bundleArray) {
            if (bundle.getInt("RequestCode") == intentBundle.getInt("RequestCode")) {
                // break follows the removal at once, so the for-each iterator is never advanced
                // after the list changes.
                m_bundleArray.remove(bundle);
                break;
            }
        }
        saveBundleList();
	}
	
	@SuppressWarnings("unused")
	private void cancelAll() {

        // Only alarms whose Bundles are in m_bundleArray are reached; each gets the same action
        // and request code as in setAlarm so am.cancel matches it.
        AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
        for (Bundle bundle : m_bundleArray) {
            Intent jumpIntent = new Intent(getPackageName() + RECEIVER_ACTION);
            PendingIntent sender = PendingIntent.getBroadcast(this, bundle.getInt("RequestCode"), jumpIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            am.cancel(sender);
        }
        m_bundleArray.clear();
        saveBundleList();
    }

    /**
     * Overwrites notifyList.bin with {"Bundles":[...]} holding each entry's Delay, Cycle,
     * RequestCode, Icon, ContentTitle, ContentText, NotifyNumber and TimeStamp; ActivityClass is
     * not written, and readBundleList supplies it again.
     */
    private void saveBundleList() {

        JSONArray array = new JSONArray();
        JSONObject content = new JSONObject();
        try {
            for (Bundle bundle : m_bundleArray) {
                JSONObject bundleJson = new JSONObject();
                bundleJson.put("Delay", bundle.getLong("Delay", 0));
                bundleJson.put("Cycle", bundle.getLong("Cycle", 0));
                bundleJson.put("RequestCode", bundle.getInt("RequestCode"));
                bundleJson.put("Icon", bundle.getInt("Icon"));
                bundleJson.put("ContentTitle", bundle.getString("ContentTitle"));
                bundleJson.put("ContentText", bundle.getString("ContentText"));
                bundleJson.put("NotifyNumber", bundle.getInt("NotifyNumber", 1));
                bundleJson.put("TimeStamp", bundle.getLong("TimeStamp"));
                array.put(bundleJson);
            }
            content.put("Bundles", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            FileOutputStream fout = openFileOutput("notifyList.bin", MODE_PRIVATE);
            String strObj = content.toString();
            Log.i(TAG, strObj);
            // getBytes uses the platform default charset, UTF-8 on Android, which matches the
            // UTF-8 decoding in readBundleList.
            fout.write(strObj.getBytes());
            fout.close();
        } catch (IOException e)  {
            e.printStackTrace();
        }
        Log.i(TAG, "SaveInfo completed.");
    }

    /**
     * Replaces m_bundleArray with the entries in notifyList.bin, attaching cls as each entry's
     * ActivityClass, then re-arms them through restoreAlarms; a missing file leaves the list empty
     * and arms nothing.
     */
    private void readBundleList(Class<?> cls) {

        String jsonStr = null;
        try {
            String path = this.getApplicationContext().getFilesDir().toString() + File.separator + "notifyList.bin";
            File file = new File(path);
            if (file.exists()) {
                FileInputStream fin = openFileInput("notifyList.bin");
                // available() is taken as the whole file size, and one read fills the buffer.
                byte[] input = new byte[fin.available()];
                fin.read(input);
                fin.close();
                jsonStr = new String(input, "UTF-8");
            }
        } catch (IOException e) {
            e.printStackTrace();
            m_bundleArray.clear();
        }
        // The list is cleared on every path, so anything already in memory is dropped before the
        // file's entries are loaded.
        m_bundleArray.clear();

        if (jsonStr == null) { return; }

        // Keys are read without defaults, so a missing key throws; entries parsed before a
        // JSONException stay in the list and are still restored below.
        try {
            JSONObject content = new JSONObject(jsonStr);
            JSONArray  array   = content.getJSONArray("Bundles");
            for (int i = 0; i < array.length(); ++i) {
                JSONObject bundleJson = array.getJSONObject(i);
                Bundle bundle = new Bundle();
                bundle.putLong("Delay", bundleJson.getLong("Delay"));
                bundle.putLong("Cycle", bundleJson.getLong("Cycle"));
                bundle.putInt("RequestCode", bundleJson.getInt("RequestCode"));
                bundle.putInt("Icon", bundleJson.getInt("Icon"));
                bundle.putString("ContentTitle", bundleJson.getString("ContentTitle"));
                bundle.putString("ContentText", bundleJson.getString("ContentText"));
                bundle.putInt("NotifyNumber", bundleJson.getInt("NotifyNumber"));
                bundle.putLong("TimeStamp", bundleJson.getLong("TimeStamp"));
                bundle.putSerializable("ActivityClass", cls);
                m_bundleArray.add(bundle);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        restoreAlarms();
        Log.i(TAG, "ReadInfo completed.");
    }
	
	/**
	 * Recomputes each entry's Delay relative to now so setAlarm can re-arm it, and drops one-shot
	 * entries whose time has passed. Pending: Delay 600 with TimeStamp 100 s ago gives (600000 -
	 * 100000) * 0.001 = 500. Repeating: Delay 60, Cycle 3600, TimeStamp 4000 s ago gives (4000000
	 * - 60000) * 0.001 % 3600 = 340, so Delay becomes 3600 - 340 = 3260, the time left until the
	 * next cycle.
	 */
	private void restoreAlarms() {

        // The iterator exists only for remove(); it.next() is called once per index so it stays on
        // the same element as i.
        Iterator<Bundle> it = m_bundleArray.iterator();
        for (int i = 0; i < m_bundleArray.size(); ++i) {
            Bundle bundle = m_bundleArray.get(i);
            it.next();
            long now = new Date().getTime();
            long oldtime = bundle.getLong("TimeStamp");
            if (now - oldtime < bundle.getLong("Delay")*1000) {  // 延时推送
                bundle.putLong("Delay", (long)((bundle.getLong("Delay") * 1000 - now + oldtime) * 0.001));
            } else {
                if (bundle.getLong("Cycle") == 0) {  // 单次推送
                    it.remove();
                    // 删除后索引回退，与迭代器保持同步
                    --i;
                    continue;
                } else {  // 循环推送
                    bundle.putLong("Delay", bundle.getLong("Cycle") - (long)((now - bundle.getLong("TimeStamp") - bundle.getLong("Delay") * 1000) * 0.001 % bundle.getLong("Cycle")));
                }
            }
            // TimeStamp resets to now, so the next restore measures the new Delay from this
            // moment.
            bundle.putLong("TimeStamp", now);
            setAlarm(bundle);
        }
	}

    /**
     * Starts NotifyService every 30 s from now; each start goes through onStartCommand, which
     * reloads the list when it is empty. The ActivityClass extra comes from
     * BootCompletedReceiver.getMainActivity.
     */
    private void setTimeTickAlarm() {
        AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
        Intent jumpIntent = new Intent(getApplicationContext(), NotifyService.class);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
            jumpIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        }
        Class<?> cls = BootCompletedReceiver.getMainActivity(getApplicationContext());
        jumpIntent.putExtra("ActivityClass", cls);
        PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(),
                0x7fffffff, jumpIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 30L*1000, pendingIntent);
    }

    /**
     * Builds the same intent and request code as setTimeTickAlarm so the PendingIntent matches and
     * am.cancel removes that alarm.
     */
    private void cancelTimeTickAlarm() {
        AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
        Intent jumpIntent = new Intent(getApplicationContext(), NotifyService.class);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
            jumpIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        }
        Class<?> cls = BootCompletedReceiver.getMainActivity(getApplicationContext());
        jumpIntent.putExtra("ActivityClass", cls);
        PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(),
                0x7fffffff, jumpIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        am.cancel(pendingIntent);
    }

    /**
     * As an inner class its handlers change the service's m_bundleArray directly; every exception
     * during dispatch is caught and printed, so one bad request ends only that broadcast.
     */
    public class NotificationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) { return; }
            try {
                Bundle intentBundle = intent.getExtras();
                if (intentBundle == null) { return; }
                // Broadcasts without an IntentType extra are ignored.
                if (!intentBundle.containsKey("IntentType")) {return;}
                switch (intentBundle.getInt("IntentType", INTENT_NONE)) {
                    case INTENT_READINFO:
                        readBundleList((Class<?>) intentBundle.getSerializable("ActivityClass"));
                        break;
                    case INTENT_SETALARM:
                        setAlarm(intentBundle);
                        saveBundleList();
                        break;
                    case INTENT_CANCELALARM:
                        cancelAlarm(intentBundle);
                        saveBundleList();
                        break;
                    case INTENT_CANCELALL:
                        cancelAll();
                        saveBundleList();
                        break;
                    case INTENT_SAVEINFO:
                        saveBundleList();
                        break;
                    case INTENT_SHOWNOTIFY:
                        showNotify(context, intentBundle);
                        break;
                    case INTENT_NONE:
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
