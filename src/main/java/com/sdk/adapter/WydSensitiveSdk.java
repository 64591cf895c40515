/*
 * Runs sensitive-word checks through the Sensitive client in two forms. isSensitiveWord passes the
 * shared listener, which converts the result to a JSON string and hands it to the
 * SensitiveDelegate held by PassportToUnity. isSensitiveWorldSync returns that string directly.
 * Both read "msg" (empty when absent) and an optional "types" array from the request, and both use
 * SensitiveResultToString for the reply format.
 */
package com.sdk.adapter;

import android.app.Activity;
import android.text.TextUtils;

import com.kwai.opensdk.kwaigame.client.Sensitive;
import com.kwai.opensdk.kwaigame.client.listener.SensitiveListener;
import com.kwai.opensdk.kwaigame.client.model.SensitiveResult;
import com.kwai.opensdk.kwaigame.client.model.Word;
import com.privelix.sdk.base.SdkSensitiveBase;
import com.privelix.sdk.delegate.SensitiveDelegate;
import com.privelix.sdk.passport.PassportToUnity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WydSensitiveSdk extends SdkSensitiveBase
{
	@Override
	public void init(Activity activity, JSONObject sdkConfig)
	{
		super.init(activity, sdkConfig);
		_activity = activity;
	}

	@Override
	public void isSensitiveWord(String jsonStr)
	{
		try
		{
			JSONObject json = new JSONObject(jsonStr);
			String msg = (json.has("msg") ? json.getString("msg") : "");
			// An absent "types" key gives null, not an empty list; a malformed request string is
			// only logged, and no check runs.
			List<String> types = (json.has("types") ? GetTypesList(json) : null);
			Sensitive.isSensitiveWord(msg, types, listener);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public String isSensitiveWorldSync(String jsonStr)
	{
		try
		{
			JSONObject json = new JSONObject(jsonStr);
			String msg = (json.has("msg") ? json.getString("msg") : "");
			List<String> types = (json.has("types") ? GetTypesList(json) : null);
			return SensitiveResultToString(Sensitive.isSensitiveWordSync(msg, types));
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		// An empty string means the request could not be parsed or the result could not be
		// encoded.
		return "";
	}

	private Activity _activity;

	SensitiveListener listener = new SensitiveListener() {
		@Override
		public void OnResult(SensitiveResult result) {
			try
			{
				String strResult = SensitiveResultToString(result);
				SensitiveDelegate sensitiveDelegate = PassportToUnity.getInstance().getSensitiveDelegate();
				// If no delegate is registered, the result is dropped.
				if (sensitiveDelegate != null)
				{
					sensitiveDelegate.OnSensitiveResult(strResult);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	};

	private List<String> GetTypesList(JSONObject json)
	{
		List<String> types = null;
		try
		{
			if(json.has("types"))
			{
				// The list is created before the array is read, so a "types" value that is not an
				// array gives an empty list rather than null.
				types = new ArrayList<String>();
				JSONArray arrays = json.getJSONArray("types");
				for(int i = 0; i < arrays.length(); i++)
				{
					String type = arrays.getString(i);
					types.add(type);
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return types;
	}

	private String SensitiveResultToString(SensitiveResult result)
	{
		try
		{
			JSONObject json = new JSONObject();
			// A null or empty msg becomes "". The words key is added only when the array is
			// non-empty, so a clean result looks like {"msg":"","code":0}, and a hit adds "words",
			// an array of objects with action, length, startIndex and text.
			String msg = TextUtils.isEmpty(result.msg) ? "" : result.msg;
			json.put("msg", msg);
			json.put("code", result.code);
			Word words[] = result.words;
			if(words != null && words.length > 0)
			{
				JSONArray strWords = new JSONArray();
				for(int i = 0; i < words.length; i++)
				{
					JSONObject strWord = new JSONObject();
					Word word = words[i];
					strWord.put("action", word.action);
					strWord.put("length", word.length);
					strWord.put("startIndex", word.startIndex);
					strWord.put("text", word.text);
					strWords.put(strWord);
				}
				json.put("words", strWords);
			}
			return json.toString();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return "";
	}
}
