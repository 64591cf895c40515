/*
 * Plain mutable holder for one local notification's fields; notifyNumber starts at 1, and every
 * other field keeps its Java default until it is set.
 */
package com.valtano.localnotification;

import android.content.Context;

/**
 * 一条本地推送的数据，由WydLocalNotification填写，NotifyUtils发给NotifyService。
 */
public class WydNotificationStruct {

	public Class<?> cls;
	public Context context;
	public int icon;
	public int requestCode;
	public String contentTitle;
	public String contentText;
	public int notifyNumber = 1;
	/** 首次推送的延时（秒） */
	public long delay;
	/** 循环周期（秒），0为单次推送 */
	public long cycle;
}
