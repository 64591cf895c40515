/*
 * Adds a gift panel to the certification view. It sets reward so that submit clicks are logged
 * with reward "1", and it uses its own layout. After attaching, it binds the gift views and loads
 * the gift list in the background, using the current parasitic game's app id, game id and token. A
 * loading, shown or failed panel is displayed while this happens. Up to four gifts are drawn with
 * icons loaded asynchronously, under a total worth rounded to two decimals. A lifecycle listener
 * is registered in the constructor and removed in finish.
 */
package com.kwai.opensdk.kwaigame.client.certification;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kwai.common.ActivityLifeCycleListenerImpl;
import com.kwai.common.KwaiGameSDK;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.manager.ResourceManager;
import com.kwai.opensdk.MultiGame;
import com.kwai.opensdk.kwaigame.internal.common.util.BitmapUtil;

import java.util.List;

public class UserCertificationGiftView extends UserCertificationView {
    private static final String TAG = "UserCertificationGiftView";
    private LinearLayout giftLayout;
    private TextView giftValueTV;
    private View giftRootLayout;
    private View giftLoadingLayout;
    private View giftLoadFailLayout;
    /**
     * Registered with KwaiGameSDK in the constructor and removed in finish; its
     * onConfigurationChanged does nothing.
     */
    private final ActivityLifeCycleListenerImpl activityLifeCycleListener;

    public UserCertificationGiftView(Activity activity, Bundle params) {
        super(activity, params);
        // Makes doUserCertification log reward "1" for this view.
        reward = true;
        activityLifeCycleListener = new ActivityLifeCycleListenerImpl() {
            @Override
            public void onConfigurationChanged(Activity activity, Configuration newConfig) {
            }
        };
        KwaiGameSDK.addActivityLifeCycleListener(activityLifeCycleListener);
    }


    @Override
    public void attachActivity(Activity activity) {
        // The layout name is set before the super call; initGiftView looks views up in mView, so
        // it runs only after super.attachActivity.
        root_layout = "kwai_view_user_certification_gift";
        super.attachActivity(activity);
        initGiftView();
        requestGift();
    }

    @Override
    public void finish() {
        super.finish();
        // Removes the listener registered in the constructor, so it does not outlive the view.
        if (activityLifeCycleListener != null) {
            KwaiGameSDK.removeActivityLifeCycleListener(activityLifeCycleListener);
        }
    }

    private void initGiftView() {
        TextView tvTitle = mView.findViewById(ResourceManager.findIdByName(mView.getContext(), "tv_title"));
        // The title text is fixed here; mTitleStr from the Bundle is not used for this view.
        tvTitle.setText("【限时领取】实名认证礼包奖励");
        giftRootLayout = mView.findViewById(ResourceManager.findIdByName(mView.getContext(), "ll_gift_root_layout"));
        giftLoadingLayout = mView.findViewById(ResourceManager.findIdByName(mView.getContext(), "iv_loading"));
        giftLoadFailLayout = mView.findViewById(ResourceManager.findIdByName(mView.getContext(), "iv_retry"));
        // Tapping the failed panel restarts the whole request, loading state included.
        giftLoadFailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestGift();
            }
        });
        giftValueTV = mView.findViewById(ResourceManager.findIdByName(mView.getContext(), "tv_value"));
        giftLayout = mView.findViewById(ResourceManager.findIdByName(mView.getContext(), "ll_gift_view_container"));

    }

    /**
     * @param state 0: 加载中  1：成功   2：失败
     */
    private void setGiftLoadState(final int state) {
        // Posted to the UI thread so that the background request can call it; a state other than
        // 0, 1 or 2 changes nothing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (state == 0) {
                    giftRootLayout.setVisibility(View.GONE);
                    giftLoadingLayout.setVisibility(View.VISIBLE);
                    giftLoadFailLayout.setVisibility(View.GONE);
                } else if (state == 1) {
                    giftRootLayout.setVisibility(View.VISIBLE);
                    giftLoadingLayout.setVisibility(View.GONE);
                    giftLoadFailLayout.setVisibility(View.GONE);
                } else if (state == 2) {
                    giftRootLayout.setVisibility(View.GONE);
                    giftLoadingLayout.setVisibility(View.GONE);
                    giftLoadFailLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void requestGift() {
        setGiftLoadState(0);
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // Stops early if the view is closing or has no activity, leaving the loading panel
                // as it is.
                if (isFinishing()) {
                    Flog.d(TAG, "isFinishing: " + isFinishing());
                    return;
                }

                if (getActivity() == null) {
                    Flog.d(TAG, "context is null");
                    return;
                }

                // Uses the current parasitic game's identity from MultiGame, not the appId, gameId
                // and gameToken fields parsed from the Bundle.
                final String appId = MultiGame.getInstance().getCurrentParasiticAppId();
                final String gameId = MultiGame.getInstance().getCurrentParasiticGameId();
                final String token = MultiGame.getInstance().getCurrentParasiticGameToken();

                final CertificationGameGiftsResponse response = CertificationManager.requestCertificationGameGiftsSync(getActivity(), appId, "1", gameId, token);
                // Only result 1 counts as loaded; any other result shows the retry panel.
                if (response.getResult() != 1) {
                    setGiftLoadState(2);
                } else {
                    setGiftLoadState(1);
                }
                final List<CertificationGameGiftsResponse.CertActivityConfigBean> certActivityConfig = response.getCertActivityConfig();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This runs whatever the result was: a non-empty list shows the root panel
                        // and renders it, and an empty list hides the panel again.
                        if (!certActivityConfig.isEmpty()) {
                            giftRootLayout.setVisibility(View.VISIBLE);
                            renderGiftView(certActivityConfig);
                        } else {
                            giftRootLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }

    private void renderGiftView(List<CertificationGameGiftsResponse.CertActivityConfigBean> certActivityConfigBeans) {
        try {
            // At most four gifts are shown; subList keeps the first four in order.
            if (certActivityConfigBeans.size() > 4) {
                certActivityConfigBeans = certActivityConfigBeans.subList(0, 4);
            }
            // Clears earlier items so that a retry does not stack a second set.
            giftLayout.removeAllViews();// 创建之前清空一下
            double value = 0;
            for (final CertificationGameGiftsResponse.CertActivityConfigBean certActivityConfigBean : certActivityConfigBeans) {
                View giftItemView = LayoutInflater.from(mView.getContext()).inflate(ResourceManager.findLayoutByName(mView.getContext(), "kwai_bind_gift_item_laout"), null);
                ImageView icon = giftItemView.findViewById(ResourceManager.findIdByName(mView.getContext(), "iv_gift"));
                TextView name = giftItemView.findViewById(ResourceManager.findIdByName(mView.getContext(), "tv_gift_name"));
                name.setText(certActivityConfigBean.getName());
                requestGiftImage(certActivityConfigBean.getIcon(), icon);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Each item has weight 1 inside giftLayout, so the items split the row's spare
                // width equally.
                layoutParams.weight = 1.0f;
                giftLayout.addView(giftItemView, layoutParams);
                // Only the shown gifts, at most four, count toward the total.
                value += certActivityConfigBean.getWorth();
            }
            // 保留两位小数
            value = value * 100;
            // Rounds to cents. For example, worths 1.234 and 2 give 3.234, then 323.4, rounded to
            // 323, then 3.23.
            long cents = Math.round(value);
            value = cents / 100.00;
            giftValueTV.setText("价值￥" + value);
            // A total of 0 or less hides the label with INVISIBLE, which keeps its space in the
            // layout.
            giftValueTV.setVisibility(value > 0 ? View.VISIBLE : View.INVISIBLE);
        } catch (Exception e) {
            // Any failure is only logged; items added before it stay on screen.
            com.kwai.opensdk.allin.internal.log.Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    private void requestGiftImage(final String imgUrl, final ImageView imageView) {
        // The bitmap arrives later. A null bitmap leaves the image view unchanged, and a closing
        // view ignores the result.
        BitmapUtil.requestBitmap(imgUrl, new BitmapUtil.BitmapListener() {
            @Override
            public void handleBitmap(Bitmap bitmap) {
                try {
                    if (isFinishing()) {
                        return;
                    }
                    if(bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
