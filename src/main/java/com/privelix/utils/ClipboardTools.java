/*
 * Copies text to, and reads plain text from, the system clipboard through the Unity activity. The
 * write is posted to the main looper, so copyTextToClipboard returns before the clipboard changes.
 * The read runs on the caller's thread.
 */
package com.privelix.utils;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;

import com.unity3d.player.UnityPlayer;

/**
 * 提供剪贴板操作
 */
public class ClipboardTools {
	
	/**
	 * 拷贝字符串到剪贴板
	 * @param text	需要拷贝的文本
	 */
	public void copyTextToClipboard(final String text) {
		Handler mHandler = new Handler(UnityPlayer.currentActivity.getMainLooper());
		mHandler.post(new Runnable(){
			@Override
			public void run() {
				ClipboardManager clipboard = (ClipboardManager) 
					UnityPlayer.currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(text);
			}
		});
	}
	
	/**
	 * 从剪贴板里获取字符串
	 * @return 剪贴板中的文本，没有文本时返回"null"
	 */
	public String getTextFromClipboard() {
		// The literal text "null" is returned when there is no clipboard service, no primary clip,
		// or a clip that is not plain text. Only the first item's text is used.
		String originContent = "null";
		ClipboardManager cm = (ClipboardManager) 
			UnityPlayer.currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
		if (cm == null) return originContent;
		
		ClipData clipData;
		if (cm.hasPrimaryClip() && cm.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
			clipData = cm.getPrimaryClip();
			ClipData.Item item = clipData.getItemAt(0);
			originContent = item.getText().toString();
		}
		return originContent;
	}
}
