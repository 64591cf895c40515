/*
 * Stand-in for the ad SDK (com.kwai.allin.ad.ADApi); no ad network can be reached here. The one
 * instance is the built-in plugin's entry that AdPm makes. Loads answer "no fill" unless a test's
 * own call sets the private field fill. A filled ad, once shown, is a plain view over the
 * activity: it reports its show, then the video's completion and reward; tapping it is a click and
 * its close button closes it, as does its activity's end, which its LifeUtil listener hears.
 * onAppCreate attaches the ad SDK's activity tracking (AdActivityManager) to the application, once,
 * and calls nothing back; init reads the host's channel and privacy agreement and, once, listens to
 * the app's foreground and background, all through AdAllInProxyManager, and logs them; setupConfig
 * and setDebug keep what they are given and log it.
 */
package com.kwai.allin.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.kwai.allin.ad.config.model.DefaultADStrategy;
import com.kwai.allin.ad.config.model.SetupConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ADApi {
    public static final int CODE_NO_FILL = 40001;
    public static final int CODE_NOT_LOADED = 40002;
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private final List<Param> params = new ArrayList<>();
    private final Map<String, Integer> positions = new HashMap<>();
    private final Map<String, ADHandler> loaded = new HashMap<>();
    private String defaultType = "kwai";
    private boolean fill;
    private SetupConfig setupConfig;
    private boolean debug;
    private boolean hearsForeAndBack;

    public static ADApi getApi() {
        return AdPm.getInstance().getApi();
    }

    public static Handler getMainHandler() {
        return sMainHandler;
    }

    public void addParams(List<Param> list) {
        params.addAll(list);
    }

    public void onAppCreate(Context context) {
        AdActivityManager.getInstance().attach((Application) context.getApplicationContext());
    }

    public void setupConfig(SetupConfig config) {
        setupConfig = config;
        Log.i("ADApi", "setup appId=" + config.appId + " channel=" + config.channel + " market=" + config.publishAppMarket + " test=" + config.isUserTest);
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
        Log.i("ADApi", "debug=" + debug);
    }

    public void init(Activity activity) {
        AdAllInProxyManager host = AdAllInProxyManager.getInstance();
        Log.i("ADApi", "init with " + params.size() + " networks, channel " + host.getPropertieByKey("channel", "")
                + ", privacy agreed " + host.getPrivacyAgreeState());
        if (!hearsForeAndBack) {
            hearsForeAndBack = true;
            host.setForeAndBackListener(new AdAllInProxyManager.ForeAndBackListener() {
                @Override
                public void foreground() {
                    Log.i("ADApi", "app foreground");
                }

                @Override
                public void background() {
                    Log.i("ADApi", "app background");
                }
            });
        }
    }

    public void registerPosition(String position, int type) {
        positions.put(position, type);
    }

    public void setDefault(String type) {
        defaultType = type;
    }

    public void setDefaultADConfig(DefaultADStrategy strategy, Map<String, Param> map, String position, int type) {
        positions.put(position, type);
    }

    public void reportADButtonShow(int type, String scene, String position) {
        Log.i("ADApi", "button show type=" + type + " scene=" + scene + " position=" + position);
    }

    public void reportAdRewardComplete() {
        Log.i("ADApi", "reward complete");
    }

    private void answerLoad(final String positionId, final String adType, final OnADSceneListener listener) {
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!fill) {
                    listener.onAdLoad(positionId, adType, CODE_NO_FILL, "no fill", null);
                    return;
                }
                ADHandler handler = new ADHandler(positionId, adType);
                loaded.put(positionId, handler);
                listener.onAdLoad(positionId, adType, 0, "", handler);
            }
        });
    }

    public void loadAdByType(String slotId, int type, Map<String, Object> options, OnADSceneListener listener) {
        answerLoad(slotId, defaultType, listener);
    }

    public void loadAdByScene(String scene, Map<String, Object> options, OnADSceneListener listener) {
        answerLoad(scene, defaultType, listener);
    }

    public static void loadADAutoByType(int type, Map slotIds, Map<String, Object> options, OnADSceneListener listener) {
        String adType = getApi().defaultType;
        Object slotId = slotIds.get(adType);
        getApi().answerLoad(slotId == null ? "" : slotId.toString(), adType, listener);
    }

    public void showAD(final Activity activity, final String position, String scene, final OnADSceneListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final ADHandler handler = loaded.isEmpty() ? null : loaded.values().iterator().next();
                if (handler == null) {
                    listener.onAdCompletion(position, CODE_NOT_LOADED, "no ad loaded");
                    return;
                }
                loaded.clear();
                final FrameLayout adView = new FrameLayout(activity);
                adView.setBackgroundColor(Color.DKGRAY);
                adView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdClick(position, handler.adType);
                    }
                });
                final Runnable closeAd = new Runnable() {
                    @Override
                    public void run() {
                        LifeUtil.getInstance().unRegister(position);
                        ((ViewGroup) adView.getParent()).removeView(adView);
                        listener.onAdClose(position, handler.adType);
                    }
                };
                LifeUtil.getInstance().register(position, new LifeUtil.LifeListener(activity) {
                    @Override
                    public void onActivityDestroy(Activity destroyed) {
                        super.onActivityDestroy(destroyed);
                        if (destroyed == activity) {
                            closeAd.run();
                        }
                    }
                });
                Button close = new Button(activity);
                close.setText("Close");
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeAd.run();
                    }
                });
                adView.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
                ((ViewGroup) activity.findViewById(android.R.id.content)).addView(adView);
                listener.onAdShow(position, handler.adType);
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdCompletion(position, 0, "");
                        listener.onAdReward(position, handler.adType, 1, "reward");
                    }
                });
            }
        });
    }
}
