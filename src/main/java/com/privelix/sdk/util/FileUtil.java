/*
 * Reads a whole InputStream into one String, decoding it with the given charset or with UTF-8 by
 * default. The stream is not closed here, so the caller still owns it. On a read error the stack
 * trace is printed and the text read so far is returned.
 */
package com.privelix.sdk.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

/**
 * 文件操作类
 */
public final class FileUtil {
	/**
	 * 使用UTF8字符集读取文件流
	 * @param is		打开的文件
	 * @return			读取到的字符串
	 */
	public static String readAllText(InputStream is) {
		return readAllText(is, "utf-8");
	}
	
	/**
	 * 读取文件
	 * @param is		打开的文件
	 * @param charset	文件字符集
	 * @return			读取到的字符串
	 */
	public static String readAllText(InputStream is, String charset) {
		InputStreamReader isr = null;
    	try {
			isr = new InputStreamReader(is, charset);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    	
    	BufferedReader br = new BufferedReader(isr);
    	StringBuffer sb = new StringBuffer("");
    	String line = null;
    	try {
			// readLine strips each line ending, whether \n, \r or \r\n, so every line comes back
			// ending in a single \n, including the last one.
			while ((line = br.readLine()) != null) {
				sb.append(line).append("\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
    	
    	return sb.toString();
	}
}
