/*
 * Forwards native SDK callbacks to a Unity game object as text messages. A lazily created
 * singleton builds one listener per callback interface in initListener. Each listener turns its
 * callback into a tag plus a payload, either the raw string or the text of a JSON object, and
 * passes both to callUnityMethod. callUnityMethod joins them as "tag@payload" and sends that to
 * the game object's OnSdkCallback method. Native code gets the listeners through the public
 * getters, and setUnityGameObjectName must be called before any callback fires, because the target
 * name starts out null.
 */
package com.privelix.sdk.passport;

import com.unity3d.player.UnityPlayer;
import com.privelix.sdk.delegate.FeedBackListerer;
import com.privelix.sdk.delegate.OnADListener;
import com.privelix.sdk.delegate.PushListener;
import com.privelix.sdk.delegate.SensitiveDelegate;
import com.privelix.sdk.delegate.ShareListerer;

import org.json.JSONException;
import org.json.JSONObject;

public final class PassportToUnity {
	/**
	 * Created on the first getInstance call and reused by every later call.
	 */
	private static PassportToUnity _instance = null;

	/**
	 * initListener runs before the instance is returned, so callers always get fully wired
	 * listeners; an object made with the public constructor skips this step and all its getters
	 * return null.
	 */
	public static PassportToUnity getInstance() {
		if (_instance == null) {
			_instance = new PassportToUnity();
			_instance.initListener();
		}
		return _instance;
	}

	/**
	 * Name of the Unity game object that receives every message; null until setUnityGameObjectName
	 * is called, and every listener reads it at send time.
	 */
	private String _unityGameObjectName = null;
	private ILoginListener _login = null;
	private IExtentionListener _extention = null;
	private IInitListener _init = null;
	private IPaymentListener _payment = null;
	private IExitListener _exit = null;
	private OnADListener _adListener = null;
	private FeedBackListerer _FeedBackListerer = null;
	private SensitiveDelegate _SensitiveDelegate = null;
	private PushListener _PushListen = null;
	private ShareListerer _ShareListerer = null;

	public PassportToUnity() {
	}

	/**
	 * Assigns every listener field once. Every callback here ends in callUnityMethod with a fixed
	 * tag, and the Unity side dispatches on that exact string, including its case.
	 */
	private void initListener() {
		this.setInit(new IInitListener() {
			public void onSuccess(String result) {
				callUnityMethod("OnInitSuccess", result);
			}

			public void onFail(String result) {
				callUnityMethod("OnInitFail", result);
			}
		});

		this.setLogin(new ILoginListener() {

			public void onLoginSuccess(String result) {
				callUnityMethod("OnLoginSuccess", result);
			}

			public void onLoginCancel(String result) {
				callUnityMethod("OnLoginCancel", result);
			}

			public void onLoginFail(String result) {
				callUnityMethod("OnLoginFail", result);
			}

			public void onLogoutSuccess(String result) {
				callUnityMethod("OnLogoutSuccess", result);
			}

			public void onLogoutFail(String result) {
				callUnityMethod("OnLogoutFail", result);
			}

			// Packs the four values into one JSON object, e.g.
			// {"newAccount":"a","newPassword":"p","newToken":"t","extention":"x"}; if a put
			// throws, the keys added so far are still sent.
			public void onSwitchAccountSuccess(String newAccount, String newPassword, String newToken, String extention) {
				JSONObject result = new JSONObject();
				try {
					result.put("newAccount", newAccount);
					result.put("newPassword", newPassword);
					result.put("newToken", newToken);
					result.put("extention", extention);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				callUnityMethod("OnSwitchAccountSuccess", result.toString());
			}

			public void onSwitchAccountFail(String result) {
				callUnityMethod("OnSwitchAccountFail", result);
			}

			public void onSwitchAccountCancel(String result) {
				callUnityMethod("OnSwitchAccountCancel", result);
			}

			// Both real-name tags start with a lowercase "on", while the other login tags start
			// with "On"; the Unity handler must match each exactly.
			public void onRealNameRegisterSuccess(String result) {
				callUnityMethod("onRealNameRegisterSuccess", result);
			}

			public void onRealNameRegisterError(String result) {
				callUnityMethod("onRealNameRegisterError", result);
			}
		});

		this.setPayment(new IPaymentListener() {
			public void onSuccess(String result) {
				callUnityMethod("OnPaymentSuccess", result);
			}

			public void onFail(String result) {
				callUnityMethod("OnPaymentFail", result);
			}

			public void onCancel(String result) {
				callUnityMethod("OnPaymentCancel", result);
			}
		});

		this.setExit(new IExitListener() {
			public void onSuccess(String result) {
				callUnityMethod("OnExitSuccess", result);
			}

			public void onFail(String result) {
				callUnityMethod("OnExitFail", result);
			}
		});

		this.setExtention(new IExtentionListener() {
			public void onSuccess(String result) {
				callUnityMethod("OnExtentionSuccess", result);
			}

			public void onFail(String result) {
				callUnityMethod("OnExtentionFail", result);
			}
		});

		this.setAdListen(new OnADListener() {

			@Override
			public void onAdReward(String channel, String slotId, int code, String msg, String extra) {
				JSONObject result = new JSONObject();
				// Starts empty and is only replaced once every put succeeds, so a failure sends
				// "onAdReward@" with no payload, not a partial object as the login and push
				// listeners do.
				String resultString = "";
				try {
					result.put("channel", channel);
					result.put("slotId", slotId);
					// code is stored as a JSON number, e.g.
					// {"channel":"c","slotId":"s","code":0,"msg":"ok","extra":""}.
					result.put("code", code);
					result.put("msg", msg);
					result.put("extra", extra);
					resultString = result.toString();
				} catch (Exception e) {
					e.printStackTrace();
				}

				callUnityMethod("onAdReward", resultString);
			}

			@Override
			public void onAdCompletion(String channel, int code, String msg, String extra) {
				JSONObject result = new JSONObject();
				String resultString = "";
				try {
					result.put("channel", channel);
					result.put("code", code);
					result.put("msg", msg);
					result.put("extra", extra);
					resultString = result.toString();
				} catch (Exception e) {
					e.printStackTrace();
				}

				callUnityMethod("onAdCompletion", resultString);
			}

			@Override
			public void onAdLoad(String channel, String slotId, int code, String msg, String extra) {
				JSONObject result = new JSONObject();
				String resultString = "";
				try {
					result.put("channel", channel);
					result.put("slotId", slotId);
					result.put("code", code);
					result.put("msg", msg);
					result.put("extra", extra);
					resultString = result.toString();
				} catch (Exception e) {
					e.printStackTrace();
				}

				callUnityMethod("onAdLoad", resultString);
			}

			@Override
			public void onAdShow(String channel, String slotId, String extra) {
				JSONObject result = new JSONObject();
				String resultString = "";
				try {
					result.put("channel", channel);
					result.put("slotId", slotId);
					result.put("extra", extra);
					resultString = result.toString();
				} catch (Exception e) {
					e.printStackTrace();
				}

				callUnityMethod("onAdShow", resultString);
			}

			@Override
			public void onAdClick(String channel, String slotId, String extra) {
				JSONObject result = new JSONObject();
				String resultString = "";
				try {
					result.put("channel", channel);
					result.put("slotId", slotId);
					result.put("extra", extra);
					resultString = result.toString();
				} catch (Exception e) {
					e.printStackTrace();
				}

				callUnityMethod("onAdClick", resultString);
			}

			@Override
			public void onAdClose(String channel, String slotId, String extra) {
				JSONObject result = new JSONObject();
				String resultString = "";
				try {
					result.put("channel", channel);
					result.put("slotId", slotId);
					result.put("extra", extra);
					resultString = result.toString();
				} catch (Exception e) {
					e.printStackTrace();
				}

				callUnityMethod("onAdClose", resultString);
			}

		});

		this.setFeedBackListerer(new FeedBackListerer() {

			@Override
			public void onNewReplyChange(boolean hasNewReply) {
				JSONObject result = new JSONObject();
				try {
					// Sent as a JSON boolean, giving a payload such as {"hasNewReply":true}.
					result.put("hasNewReply", hasNewReply);
				} catch (Exception e) {
					e.printStackTrace();
				}

				callUnityMethod("onNewReplyChange", result.toString());
			}

		});

		this.setSensitiveDelegate(new SensitiveDelegate() {

			@Override
			public void OnSensitiveResult(String result) {
				callUnityMethod("OnSensitiveResult", result);
			}

		});

		this.setPushListen(new PushListener() {

			@Override
			public void onTokenAvailable(String token, String pushName) {
				JSONObject result = new JSONObject();
				try {
					result.put("pushName", pushName);
					result.put("token", token);
				} catch (Exception e) {
					e.printStackTrace();
				}
				callUnityMethod("onTokenAvailable", result.toString());
			}

			@Override
			public void onRegisterResult(String pushName, boolean isRegisterSuccess, long errorCode) {
				JSONObject result = new JSONObject();
				try {
					result.put("pushName", pushName);
					// Register, unregister, subscribe and unsubscribe all use the same keys,
					// isSuccess and errorCode, so one parser on the Unity side can read all four;
					// only the tag differs.
					result.put("isSuccess", isRegisterSuccess);
					result.put("errorCode", errorCode);
				} catch (Exception e) {
					e.printStackTrace();
				}

				callUnityMethod("onRegisterResult", result.toString());
			}

			@Override
			public void onUnRegisterResult(String pushName, boolean isUnRegisterSuccess, long errorCode) {
				JSONObject result = new JSONObject();
				try {
					result.put("pushName", pushName);
					result.put("isSuccess", isUnRegisterSuccess);
					result.put("errorCode", errorCode);
				} catch (Exception e) {
					e.printStackTrace();
				}

				callUnityMethod("onUnRegisterResult", result.toString());
			}

			@Override
			public void onReceivePassThroughMessage(String pushName, String msg) {
				JSONObject result = new JSONObject();
				try {
					result.put("pushName", pushName);
					// The message text is stored under "content", not "msg", for this callback and
					// the two notification callbacks.
					result.put("content", msg);
				} catch (Exception e) {
					e.printStackTrace();
				}

				callUnityMethod("onReceivePassThroughMessage", result.toString());
			}

			@Override
			public void onNotificationMessageArrived(String pushName, String msg) {
				JSONObject result = new JSONObject();
				try {
					result.put("pushName", pushName);
					result.put("content", msg);
				} catch (Exception e) {
					e.printStackTrace();
				}

				callUnityMethod("onNotificationMessageArrived", result.toString());
			}

			@Override
			public void onNotificationMessageClicked(String pushName, String msg) {
				JSONObject result = new JSONObject();
				try {
					result.put("pushName", pushName);
					result.put("content", msg);
				} catch (Exception e) {
					e.printStackTrace();
				}

				callUnityMethod("onNotificationMessageClicked", result.toString());
			}

			@Override
			public void onSubscribeResult(String pushName, boolean isSubscribeSuccess, long errorCode) {
				JSONObject result = new JSONObject();
				try {
					result.put("pushName", pushName);
					result.put("isSuccess", isSubscribeSuccess);
					result.put("errorCode", errorCode);
				} catch (Exception e) {
					e.printStackTrace();
				}

				callUnityMethod("onSubscribeResult", result.toString());
			}

			@Override
			public void onUnSubscribeResult(String pushName, boolean isUnSubscribeSuccess, long errorCode) {
				JSONObject result = new JSONObject();
				try {
					result.put("pushName", pushName);
					result.put("isSuccess", isUnSubscribeSuccess);
					result.put("errorCode", errorCode);
				} catch (Exception e) {
					e.printStackTrace();
				}

				callUnityMethod("onUnSubscribeResult", result.toString());
			}
			
		});

		this.SetShareListerer(new ShareListerer() {

			@Override
			public void onShareResult(String result){

			    // Sent under the tag onOpenSocialResult, which differs from the callback's own
			    // name, so the Unity handler must key on this tag.
			    callUnityMethod("onOpenSocialResult", result);
			}

		});
	}

	/**
	 * Returns the login listener built in initListener; its callbacks forward straight to Unity.
	 */
	public ILoginListener getLogin() {
		return _login;
	}

	/**
	 * Setters are private, so only initListener assigns listeners.
	 */
	private void setLogin(ILoginListener value) {
		_login = value;
	}

	public IExtentionListener getExtention() {
		return _extention;
	}

	private void setExtention(IExtentionListener value) {
		_extention = value;
	}

	public IInitListener getInit() {
		return _init;
	}

	private void setInit(IInitListener value) {
		_init = value;
	}

	public IPaymentListener getPayment() {
		return _payment;
	}

	private void setPayment(IPaymentListener value) {
		_payment = value;
	}

	/**
	 * Can be called again at any time; callbacks sent later go to the new object name.
	 */
	public void setUnityGameObjectName(String value) {
		_unityGameObjectName = value;
	}

	public IExitListener getExit() {
		return _exit;
	}

	private void setExit(IExitListener value) {
		_exit = value;
	}

	public OnADListener getAdListen() {
		return _adListener;
	}

	private void setAdListen(OnADListener value) {
		_adListener = value;
	}

	public FeedBackListerer getFeedBackListerer() {
		return _FeedBackListerer;
	}

	private void setFeedBackListerer(FeedBackListerer value) {
		_FeedBackListerer = value;
	}

	/**
	 * Builds "tag@payload", e.g. "OnLoginFail" with "{\"code\":1}" becomes OnLoginFail@{"code":1}.
	 * None of the tags used here contain "@", so the first "@" always separates the tag from the
	 * payload, even when the payload itself has "@". A null result is joined as the text "null".
	 */
	public void callUnityMethod(String method, String result) {
		method += "@" + result;
		// Every callback goes through the single Unity method OnSdkCallback, which has to split
		// the tag from the payload itself.
		UnityPlayer.UnitySendMessage(_unityGameObjectName, "OnSdkCallback", method);
	}

	public SensitiveDelegate getSensitiveDelegate() {
		return _SensitiveDelegate;
	}

	private void setSensitiveDelegate(SensitiveDelegate value) {
		_SensitiveDelegate = value;
	}

	/**
	 * Returns the push listener, whose callbacks send JSON objects keyed by pushName.
	 */
	public PushListener getPushListen() {
		return _PushListen;
	}

	private void setPushListen(PushListener value) {

		_PushListen = value;
	}

	/**
	 * Returns the share listener, whose only callback sends under the tag onOpenSocialResult.
	 */
	public ShareListerer getShareListen() {
		return _ShareListerer;
	}

	private void SetShareListerer(ShareListerer value) {
		_ShareListerer = value;
	}

	private final String EXTRA_FIELD = "extra";
}
