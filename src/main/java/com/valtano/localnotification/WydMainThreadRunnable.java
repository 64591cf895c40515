/*
 * Abstract Runnable base that keeps one string argument in m_arg for subclasses to read when they
 * run.
 */
package com.valtano.localnotification;

/**
 * 带一个字符串参数的Runnable，在主线程上执行。
 */
public abstract class WydMainThreadRunnable implements Runnable {

	protected String m_arg;

	public WydMainThreadRunnable(String arg) {
		m_arg = arg;
	}
}
