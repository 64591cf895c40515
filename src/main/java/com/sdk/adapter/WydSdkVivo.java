/*
 * Forwards messages from the game to the VGBClient singleton: each send method parses the incoming
 * JSON string and passes an object to send, and closeVivo closes the client.
 */
package com.sdk.adapter;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.privelix.sdk.base.SdkVivoBase;

import org.json.JSONException;
import org.json.JSONObject;

public class WydSdkVivo extends SdkVivoBase
{
	protected Activity _currentActivity = null;
	Handler mhandler;

	@Override
	public void init(Activity activity, JSONObject config)
	{
		_currentActivity = activity;
		// new Handler() binds to the calling thread's looper, so init must run on a thread that
		// has one.
		mhandler = new Handler();
		VGBClient.getInstance();
	}

    @Override
    public void sendVivoShock(String msg)
    {
		JSONObject json;

        try
        {
            JSONObject message = new JSONObject();
			json = new JSONObject(msg);
			// For example, {"mode":"2","type":"1"} gives "2:1:0" under key "17", because missing
			// fields default to "0". Malformed input is only logged, and nothing is sent.
			message.put("17", json.optString("mode", "0") + ":" + json.optString("type", "0") + ":" + json.optString("scence", "0"));
            VGBClient.getInstance().send(message);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
    }

	@Override
	public void sendVivo(String msg)
	{
		Log.d("SdkAdBase","SdkVivoBase. send:\n" + msg.toString());
		JSONObject json;
		try
		{
			json = new JSONObject(msg);
			VGBClient.getInstance().send(json);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void closeVivo()
	{
		VGBClient.getInstance().close();
	}
}
