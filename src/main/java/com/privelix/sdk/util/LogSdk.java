package com.privelix.sdk.util;

import android.util.Log;

/**
 * 日志输出
 */
public final class LogSdk {
	/** android日志TAG */
	private static final String TAG = "com.privelix.sdk";
	
	/**
     * LogCat调试，输出信息
     * @param message 日志信息
     */
	public static void d(String message) {
		Log.d(TAG, message);
	}
	
	/**
	 * LogCat调试，输出信息
	 * @param message 日志信息
	 */
	public static void i(String message) {
		Log.i(TAG, message);
	}
	
	/**
     * LogCat调试，输出错误
     * @param message 日志信息
     */
	public static void e(String message) {
		Log.e(TAG, message);
	}
	
	/**
     * LogCat调试，输出普通信息
     * @param message 日志信息
     */
	public static void v(String message) {
		Log.v(TAG, message);
	}
	
	/**
     * LogCat调试，输出警告信息
     * @param message 日志信息
     */
	public static void w(String message) {
		Log.w(TAG, message);
	}
	
	/**
	 * String.format runs before logging. A format that doesn't match the arguments throws instead
	 * of logging.
	 */
	public static void i(String format, Object... args) {
    	LogSdk.i(String.format(format, args));
    }
}
