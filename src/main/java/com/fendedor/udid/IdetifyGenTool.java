/*
 * Derives a device identifier from the telephony device id, then the secure ANDROID_ID setting,
 * then the wlan0 MAC address from sysfs, trying each only when the previous source gave nothing.
 * The chosen value is hashed with MD5 and returned as lowercase hex.
 */
package com.fendedor.udid;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class IdetifyGenTool
{
	public static String generateDeviceUniqueIdentifier(boolean hasPermission, Activity activity) 
    { 
        String udID = "";  
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE); 
        boolean errorHappen = false;
        try{
        	// A null id makes toString throw, and so can a missing phone-state permission; the
        	// catch turns either into the fallback flag.
        	udID = tm.getDeviceId().toString();
        }catch(Exception ex){
        	ex.printStackTrace();
        	errorHappen = true;
        }
        
        if (udID == null) udID = "";
        // Fall back to ANDROID_ID when the device id is unavailable
        if (errorHappen || udID.isEmpty()) {
        	 String AndroidId = Settings.Secure.getString(
                     activity.getContentResolver(), 
                    		 Settings.Secure.ANDROID_ID); 
             if (AndroidId == null) AndroidId = "";
             udID = AndroidId;
         }
        // Last resort: the wlan0 MAC address without separators
        if (udID.isEmpty()) {
        	// Kept if the file read fails, so such a device gets an empty id, not one that it shares.
        	String MACid = "";
            try {
              FileReader fstream = new FileReader("/sys/class/net/wlan0/address");
              BufferedReader in = new BufferedReader(fstream);
              MACid = in.readLine();
              in.close();
              fstream.close();
            } catch (Exception e) {
              e.printStackTrace();
            }
            udID = MACid.replace(":", "");
        }
        // The debug log gets the unhashed value; only the returned string is hashed.
        android.util.Log.d("IdetifyGenTool",udID);
        return getMd5Hash(udID);
    }
	

	private static String getMd5Hash(String input) {
		// Null or empty input returns "" rather than the MD5 of an empty string, so a device with
		// no identifier gets an empty result.
		if (isNullOrEmpty(input)) return "";
		MessageDigest md = null;
		byte[] digest = null;
		try {
			md = MessageDigest.getInstance("MD5");
			digest = md.digest(input.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		StringBuilder strBuf = new StringBuilder(digest.length * 2);
		for (byte b:digest) {
			// Masking maps the signed byte to 0..255, e.g. -1 becomes 255 and prints "ff" instead
			// of "ffffffff".
			int i = b & 0x0ff;
			// Pads values below 16, e.g. 10 becomes "0a", so a 16-byte digest always yields 32
			// characters.
			if (i<0x10) strBuf.append('0');
			strBuf.append(Integer.toHexString(i));
		}
		return strBuf.toString();
	}

	private static boolean isNullOrEmpty(String value) {
		return value == null || TextUtils.isEmpty(value);
	}

}
