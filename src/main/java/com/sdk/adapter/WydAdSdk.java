/*
 * Adapts a multi-channel ad library to the game bridge. It reads ad config from the JSON given to
 * init, then takes JSON strings from the game to load, report and show ads, and forwards the
 * library's callbacks to the listener held by PassportToUnity. init must come first because it
 * sets the activity and rewardPosition that showAd and reportADButtonShow fall back on, though its
 * setup is posted to the library's main handler and finishes later. Every load path sets the
 * static adStatus to loading and passes the single adSceneListener, whose callbacks advance
 * adStatus and attach the last stored extra to each event.
 */
package com.sdk.adapter;

import android.app.Activity;

import com.kwai.allin.ad.ADApi;
import com.kwai.allin.ad.ADHandler;
import com.kwai.allin.ad.GAdApi;
import com.kwai.allin.ad.OnADSceneListener;
import com.kwai.allin.ad.Param;
import com.kwai.allin.ad.config.model.DefaultADSlotIds;
import com.kwai.allin.ad.config.model.DefaultADStrategy;
import com.privelix.sdk.base.SdkAdBase;
import com.privelix.sdk.delegate.OnADListener;
import com.privelix.sdk.passport.PassportToUnity;
import com.privelix.sdk.util.LogSdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多渠道广告组合接入封装
 */
public class WydAdSdk extends SdkAdBase {
	public static final int AD_STATUS_IDLE = 0;
	public static final int AD_STATUS_ON_LOADING = 1;
	public static final int AD_STATUS_ON_LOADED = 2;
	public static final int AD_STATUS_ON_COMPLETE = 3;
	public static final int AD_STATUS_ON_CLOSE = 4;

	private Activity _activity;
	private int adChannel = 0;
	/**
	 * Set from defaultADStrategies.position once init's posted task runs, and empty until then.
	 */
	private String rewardPosition = "";
	private ADHandler _handler = null;
	/**
	 * Last extra given to loadAd, reportADButtonShow or showAd; every callback forwards it, so a
	 * newer request replaces the value that a pending ad reports.
	 */
	private String extra = "";
	/**
	 * Ad type from the latest onAdShow, passed on by onAdCompletion because that callback carries
	 * no type.
	 */
	private String shownAdType = "";

	/**
	 * Static and overwritten by each init call.
	 */
	public static JSONObject jsparams;

	/**
	 * Static, so all instances share it; written by the load methods and the callbacks.
	 */
	public static int adStatus = AD_STATUS_IDLE;
	private boolean bHasLoaded = false;

	public void init(Activity activity, JSONObject jsparams) {
		WydAdSdk.jsparams = jsparams;
		this._activity = activity;
		LogSdk.i("WydAdSdk:call init");

		// Runs on the ad library's main handler, so init returns before any of this config is
		// applied.
		ADApi.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				// A missing key in defaultADStrategies throws JSONException, which ends only this
				// block; the second block still runs.
				try {
					// bytedance
					JSONObject defaultADStrategies = WydAdSdk.jsparams.getJSONObject("defaultADStrategies");
					List<DefaultADSlotIds> slotIdsList = new ArrayList<>();
					List<Param> params = new ArrayList<>();
					Param param = new Param(defaultADStrategies.getString("appID") , defaultADStrategies.getString("appKey") , defaultADStrategies.getString("channel") );
					param.setRewardVideoId(defaultADStrategies.getString("RewardVideoId"));
					params.add(param);
					DefaultADSlotIds slotIds = new DefaultADSlotIds(defaultADStrategies.getString("position"), 3, params);
					slotIdsList.add(slotIds);

					Param bytedanceParam = new Param("5069056", "", "bytedance");
					bytedanceParam.setRewardVideoId("945248568");

					Map<String, Param> map = new HashMap<>();
					map.put("bytedance", bytedanceParam);

					ADApi.getApi().setDefaultADConfig(new DefaultADStrategy(), map, "videoposition_v1", 3);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A missing defaultADStrategies throws before anything here runs; a missing
				// position throws after GAdApi.init, so no position is registered and
				// rewardPosition stays empty.
				try {
					JSONObject defaultADStrategies = WydAdSdk.jsparams.getJSONObject("defaultADStrategies");
					List<Param> paramList = new LinkedList<Param>();

					if (WydAdSdk.jsparams != null) {
						if (WydAdSdk.jsparams.has("DefaultADCfg")) {
							JSONArray DefaultADCfg = WydAdSdk.jsparams.getJSONArray("DefaultADCfg");
							// An entry missing appID, appKey or channel throws and abandons the
							// whole list, so addParams is not called.
							for (int i = 0; i < DefaultADCfg.length(); ++i) {
								JSONObject item = DefaultADCfg.getJSONObject(i);
								String channel = item.getString("channel");
								paramList.add(new Param(item.getString("appID"), item.getString("appKey"), channel));
							}
						}
					}
					ADApi.getApi().addParams(paramList);
					GAdApi.init(activity);

					String position = defaultADStrategies.getString("position");
					LogSdk.i("position:" + position);
					rewardPosition = position;
					ADApi.getApi().registerPosition(position, 3);

					LogSdk.i("registerPosition:" + position);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	public void initAd() {
		;
	}

	/**
	 * Sets which channel the library uses by default.
	 */
	public void settDefaultAdType(String type) {

		ADApi.getApi().setDefault(type);
	};

	/**
	 * slotId is either a raw slot id or one of three channel keys. A channel key, which is also
	 * the default when slotId is absent, makes that channel the default and is replaced by its
	 * built-in slot id. Any other string is passed through unchanged and the default channel is
	 * left as is.
	 */
	private void resolveLoadAdByType(JSONObject data, int type) {
		try {
			String slotId = data.optString("slotId", "kwai");

			if (slotId.equals("kwai")) {
				settDefaultAdType("kwai");
				slotId = "4004000106";
			}else if (slotId.equals("bytedance")) {
				settDefaultAdType("bytedance");
				slotId = "945199931";
			}else if (slotId.equals("gdt")) {
				settDefaultAdType("gdt");
				slotId = "5061716550309395";
			}

			Map<String, Object> params =  new HashMap<>();;

			// Only skip_video and scene are copied into the params map.
			if (data.has("skip_video")) {
				params.put("skip_video",data.getString("skip_video"));
			}
			if (data.has("scene")) {
				params.put("scene",data.getString("scene"));
			}

			loadAdByType(slotId, type, params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Dispatches on loadType, and type defaults to 3. Without loadType nothing is loaded and only
	 * extra is stored. An unknown loadType auto-loads type 3 with the three built-in channel
	 * slots.
	 */
	public void loadAd(String data) {
		try {
			JSONObject json = new JSONObject(data);

			//{"extra":"123456789","loadType":"loadAdByType","slotId":"4004000106","type":3}
			//{"extra":"123456789","loadType":"loadAdByScene","scene":"spinWheel"}
			//{"extra":"123456789","loadType":"loadADAutoByType","type":3,"slotIds":{"kwai":"4004000106","gdt":"5061716550309395","bytedance":"945199931"}}

			if (json.has("loadType")) {
				String scene = "";
				if (json.has("scene")) {
					scene = json.getString("scene");
				}

				String loadType = json.optString("loadType", "loadADAutoByType");

				int type = json.optInt("type", 3);
				
				if (loadType.equals("loadAdByType")) {
					resolveLoadAdByType(json, type);
				}else if (loadType.equals("loadADAutoByType")) {
					Map<String, String> slotIdsMap = new HashMap<>();
					// slotIds is required here; if it is absent this throws and the outer catch
					// drops the request.
					JSONObject slotIds = json.getJSONObject("slotIds");
					Map<String, Object> params =  new HashMap<>();

					// Copies every key, but loadADAutoByType reads only the three channel keys.
					for (Iterator it = slotIds.keys(); it.hasNext(); ) {
						String key = it.next().toString();
						slotIdsMap.put(key, slotIds.getString(key));
					}

					loadADAutoByType(type, slotIdsMap, params);
				}else if (loadType.equals("loadAdByScene")) {
					loadAdByScene(scene);
				}else {
					Map<String, String> slotIdsMap = new HashMap<>();
					slotIdsMap.put("kwai", "4004000106");
					slotIdsMap.put("bytedance", "945199931");
					slotIdsMap.put("gdt", "5061716550309395");

					loadADAutoByType(3, slotIdsMap, null);
				}

			}

			// extra is stored after the load call, so any callback delivered before this point
			// carries the previous extra.
			if (json.has("extra")) {
				this.extra = json.getString("extra");
			}


		} catch (Exception e) {
			e.printStackTrace();
		}

	};
	/**
	 * loadAdByType 根据广告类型来获取广告
	 * @param slotId 广告位
	 * @param type 广告类型 1、信息流 2、Banner广告 3、视屏广告
	 * @param params 可选项字典【可不传】 skip_video=1or0 速看视屏
	 */
	public void loadAdByType(String slotId,int type,Map<String, Object> params) {
		// Status becomes loading for any type, but only type 3 issues a request.
		adStatus = AD_STATUS_ON_LOADING;
		if (type == 3) {
			Map<String, Object> requestParams = new HashMap<String, Object>();

			if (params != null) {
				try {
					// The map goes through JSONObject so that only skip_video and scene are passed
					// on, each read as a string.
					JSONObject json = new JSONObject(params);
					if (json.has("skip_video")) {
						requestParams.put("skip_video",json.getString("skip_video"));
					}
					if (json.has("scene")) {
						requestParams.put("scene",json.getString("scene"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}


			}

			ADApi.getApi().loadAdByType(slotId, 3, requestParams, adSceneListener);
		}


	}

	/**
	 * 根据广告类型来自动获取广告，它会自动选择广告位加载广告
	 * @param type 广告类型 1、信息流 2、Banner广告 3、视屏广告
	 * @param slotIds 待选择的广告字典
	 * @param options 可选项字典
	 */
	public void loadADAutoByType(int type,Map<String, String> slotIds,Map<String, Object> options){
		adStatus = AD_STATUS_ON_LOADING;
		Map slotIdsByChannel;

		slotIdsByChannel = new HashMap<>();
		if (type == 3) {
			// A channel missing from slotIds is put in with a null value.
			slotIdsByChannel.put("bytedance", slotIds.get("bytedance"));
			slotIdsByChannel.put("gdt", slotIds.get("gdt"));
			slotIdsByChannel.put("kwai", slotIds.get("kwai"));

			ADApi.loadADAutoByType(type, slotIdsByChannel, null, adSceneListener);
		}


	};
	/**
	 * scene is empty when loadAd received no scene.
	 */
	public void loadAdByScene(String scene) {
		adStatus = AD_STATUS_ON_LOADING;
		ADApi.getApi().loadAdByScene(scene, null, adSceneListener);
	}
	/**
	 * 上报 广告秒赚和激励广告按钮曝光
	 * @param data JSON 参数：type、extra、scene、position
	 */
	public void reportADButtonShow(String data) {
		try {
			JSONObject json = new JSONObject(data);

			// Defaults: type 3, position rewardPosition, empty scene; each is replaced only when
			// its key is present.
			int type = 3;
			String position = this.rewardPosition;
			String scene = "";

			//{"extra":"123456789","type":3}
			if (json.has("type")) {
				// A type that is not an int throws, and nothing is reported.
				type = json.getInt("type");
			}

			if (json.has("extra")) {
				this.extra = json.getString("extra");
			}

			if (json.has("scene")) {
				scene = json.getString("scene");
			}

			if (json.has("position")) {
				position = json.getString("position");
			}

			ADApi.getApi().reportADButtonShow(type, scene, position);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 展示广告
	 * @param data JSON 参数：type、extra、scene、position
	 */
	public void showAd(String data) {
		try {
			JSONObject json = new JSONObject(data);

			//{"extra":"123456789","type":3,"position":"00824747","scene":"scene1"}
			int type = 3;
			String position = this.rewardPosition;
			String scene = "";

			if (json.has("type")) {
				type = json.getInt("type");
			}

			if (json.has("extra")) {
				this.extra = json.getString("extra");
			}

			if (json.has("scene")) {
				scene = json.getString("scene");
			}

			if (json.has("position")) {
				position = json.getString("position");
			}

			// Uses the activity stored by init, so calling showAd before init passes null.
			ADApi.getApi().showAD(_activity, position, scene, adSceneListener);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	OnADSceneListener adSceneListener = new OnADSceneListener() {

		@Override
		public void onAdShow(String positionId, String adType) {
			shownAdType = adType;

			// The listener is looked up on every callback, so one set later on PassportToUnity
			// still receives events; when none is set, the event is dropped.
			OnADListener onADListener = PassportToUnity.getInstance().getAdListen();
			if (onADListener != null) {
				onADListener.onAdShow(adType, positionId, extra);
			}

		}

		@Override
		public void onAdReward(String positionId, String adType,int amount, String name) {
			OnADListener onADListener = PassportToUnity.getInstance().getAdListen();
			if (onADListener != null) {
				onADListener.onAdReward(adType, positionId, amount, name, extra);
			}

		}

		@Override
		public void onAdClose(String positionId, String adType) {
			adStatus = AD_STATUS_ON_CLOSE;
			OnADListener onADListener = PassportToUnity.getInstance().getAdListen();
			if (onADListener != null) {
				// reportAdRewardComplete is called only when a listener exists.
				ADApi.getApi().reportAdRewardComplete();
				onADListener.onAdClose(adType, positionId, extra);
			}

		}

		@Override
		public void onAdClick(String positionId, String adType) {
			OnADListener onADListener = PassportToUnity.getInstance().getAdListen();
			if (onADListener != null) {
				onADListener.onAdClick(adType, positionId, extra);
			}

		}

		@Override
		public void onAdLoad(String positionId, final String adType,int repCode,
							 String repMsg, ADHandler handler) {
			// The handler from the latest load is kept whatever repCode is; repCode 0 means
			// success and moves the status to loaded.
			_handler = handler;
			if (repCode == 0) {
				adStatus = AD_STATUS_ON_LOADED;

				if (positionId.equals("")) {

				}
			}

			OnADListener onADListener = PassportToUnity.getInstance().getAdListen();
			if (onADListener != null) {
				onADListener.onAdLoad(adType, positionId, repCode, repMsg, extra);
			}
		}

		@Override
		public void onAdCompletion(String positionId, int repCode, String repMsg) {
			OnADListener onADListener = PassportToUnity.getInstance().getAdListen();
			// Status becomes complete only on repCode 0, but the listener hears every completion,
			// with shownAdType from the last onAdShow.
			if (repCode == 0) {
				adStatus = AD_STATUS_ON_COMPLETE;
			}
			if (onADListener != null) {
				onADListener.onAdCompletion(shownAdType, repCode, repMsg, extra);
			}

		}
	};
}
