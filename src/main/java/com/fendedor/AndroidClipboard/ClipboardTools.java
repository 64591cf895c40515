/*
 * Bridges the Android clipboard for a Unity activity. Writes are posted to the activity's main
 * looper. Reads run on the calling thread and return the literal text "null" when there is no
 * clipboard manager, no primary clip, or no plain-text clip.
 */
package com.fendedor.AndroidClipboard;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;

import com.unity3d.player.UnityPlayer;

public class ClipboardTools { 
     
    public void copyTextToClipboard(final String text) {
        // The write is queued on the main thread, so this method returns before the clipboard
        // actually changes.
        Handler handler = new Handler(UnityPlayer.currentActivity.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) 
                		UnityPlayer.currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);

                clipboard.setText(text);
            }
        });
    }
     public String getTextFromClipboard() {
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) 
                UnityPlayer.currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null)
            return "null";
        if (!clipboard.hasPrimaryClip()){
        	return "null";
        }
        // The sentinel is the four-letter string "null", not a Java null, so callers must compare
        // against that text; clips whose description lacks text/plain stop here.
        if (!clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
        	return "null";
        }
       
        ClipData cdata = clipboard.getPrimaryClip(); 
        // Only the first item of a multi-item clip is read.
        ClipData.Item item = cdata.getItemAt(0);
        return item.getText().toString();
    }
     
    
}
