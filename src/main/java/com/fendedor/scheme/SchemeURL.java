/*
 * Extracts a "gid" query parameter from a deep link and forwards it to Unity as JSON. onCreate
 * reads the current activity's intent, while onNewIntent reads the intent passed to it. Both store
 * the JSON in the shared static schemeParams and send it to Unity at once. getSchemeParams hands
 * the stored value out once and resets it to an empty string.
 */
package com.fendedor.scheme;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class SchemeURL {
    private static final String TAG = "SchemeURL";
    /**
     * Null until a link with a gid is handled, and "" after getSchemeParams, so callers can see
     * null, "" or a JSON string.
     */
    private static String schemeParams ;


    public static void onCreate(){
        Log.d(TAG, "onCreate");
        Intent intent = UnityPlayer.currentActivity.getIntent();
        if (intent == null) {
            return;
        }

        Uri uri = intent.getData();
        if (uri != null)
        {
            //完整的url信息
            uri.toString();
            Log.e(TAG, "url: " + uri);

            //scheme部分
            String scheme = uri.getScheme();
            Log.e(TAG, "scheme: " + scheme);

            //host部分
            String host = uri.getHost();
            Log.e(TAG, "host: " + host);

            //gid参数
            String gid = uri.getQueryParameter("gid");
            Log.e(TAG, "gid: " + gid);

            // A link missing its scheme, host or gid is ignored and leaves schemeParams unchanged.
            if (scheme == null || host == null || gid == null)
            {
                return;
            }
            JSONObject res = new JSONObject();
            try
            {
                res.put("gid",gid);

            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            schemeParams = res.toString();
            sendMessage(schemeParams);



        }
    }
    /**
     * Parses the intent passed in rather than getIntent, which keeps returning the launch intent
     * unless it is replaced.
     */
    public static void onNewIntent(Intent intent){
        Log.d(TAG, "onNewIntent");
        if (intent == null) {
            return;
        }

        //从Intent中获取到这个Uri
        Uri uri = intent.getData();
        if (uri != null)
        {
            //完整的url信息
            uri.toString();
            Log.e(TAG, "url: " + uri);

            //scheme部分
            String scheme = uri.getScheme();
            Log.e(TAG, "scheme: " + scheme);

            //host部分
            String host = uri.getHost();
            Log.e(TAG, "host: " + host);

            //gid参数
            String gid = uri.getQueryParameter("gid");
            Log.e(TAG, "gid: " + gid);

            if (scheme == null || host == null || gid == null)
            {
                return;
            }
            JSONObject res = new JSONObject();
            try
            {
                res.put("gid",gid);

            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

           schemeParams = res.toString();
           sendMessage(schemeParams);
        }
    }

    public static void sendMessage(String msg){
        // The GameObject and method names must match the Unity scene exactly, including their
        // spelling.
        UnityPlayer.UnitySendMessage("UnityPlayerMessgeReceiver","PlayTogetherMessageReceive", msg);
    }

    public static String getSchemeParams() {
        // Reading consumes the value, so a second call returns "" until another link arrives.
        String res = schemeParams;
        schemeParams = "";
        return res;
    }
}
