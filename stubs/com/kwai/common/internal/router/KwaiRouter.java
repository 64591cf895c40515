/*
 * Stand-in for the channel SDK's router (com.kwai.common.internal.router.KwaiRouter): get(name)
 * gives an operator that collects the bundle and, on request, opens the screen the name maps to
 * on the foreground activity: an activity is started with the bundle as extras; a FrameView is
 * built with the bundle and added to the current frame container (or handed the bundle through
 * onNewIntent when it is already the top frame). The screen's callback(result) reaches the
 * response of the last request of that name that gave one.
 */
package com.kwai.common.internal.router;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.kwai.common.AppForegroundStatusTracker;
import com.kwai.common.internal.view.FrameView;
import com.kwai.common.internal.view.FrameViewContainer;

import java.util.HashMap;
import java.util.Map;

public class KwaiRouter {
    private static final KwaiRouter INSTANCE = new KwaiRouter();
    private static final Map<String, String> SCREENS = new HashMap<>();
    private final Map<String, RouterResponse> responses = new HashMap<>();

    static {
        SCREENS.put(KwaiRouterCatalog.ACTIVITY_WEB, "com.kwai.common.internal.web.KwaiWebViewActivity");
        SCREENS.put(KwaiRouterCatalog.VIEW_LOGIN, "com.kwai.opensdk.kwaigame.client.login.KwaiLoginView");
        SCREENS.put(KwaiRouterCatalog.VIEW_CHANGE_PHONE, "com.kwai.opensdk.view.ChangePhoneView");
        SCREENS.put(KwaiRouterCatalog.VIEW_USER_CERTIFICATION, "com.kwai.opensdk.kwaigame.client.certification.UserCertificationView");
        SCREENS.put(KwaiRouterCatalog.VIEW_USER_CERTIFICATION_GIFT, "com.kwai.opensdk.kwaigame.client.certification.UserCertificationGiftView");
        SCREENS.put(KwaiRouterCatalog.VIEW_COUPON_TIP, "com.kwai.opensdk.view.coupon.CouponTipListView");
        SCREENS.put(KwaiRouterCatalog.VIEW_COUPON_TIP_LIST, "com.kwai.opensdk.view.coupon.CouponTipListView");
        SCREENS.put(KwaiRouterCatalog.VIEW_COUPON_LIST, "com.kwai.opensdk.view.coupon.CouponListView");
        SCREENS.put(KwaiRouterCatalog.VIEW_COUPON_TIMELEFT, "com.kwai.opensdk.view.coupon.CouponTimeLeftView");
    }

    public static KwaiRouter getInstance() {
        return INSTANCE;
    }

    public RouterOperator get(String name) {
        return new RouterOperator(name);
    }

    public interface RouterResponse {
        void handleResponse(String result);
    }

    public static class RouterOperator {
        private final String name;
        private final Bundle bundle = new Bundle();

        RouterOperator(String name) {
            this.name = name;
        }

        public RouterOperator with(String key, String value) {
            bundle.putString(key, value);
            return this;
        }

        public RouterOperator with(String key, boolean value) {
            bundle.putBoolean(key, value);
            return this;
        }

        public RouterOperator with(Bundle values) {
            bundle.putAll(values);
            return this;
        }

        public void request() {
            request(null);
        }

        public void request(RouterResponse response) {
            if (response != null) {
                INSTANCE.responses.put(name, response);
            }
            Activity activity = AppForegroundStatusTracker.getInstance().getCurrentForegroundActivity();
            try {
                Class<?> screen = Class.forName(SCREENS.get(name));
                if (Activity.class.isAssignableFrom(screen)) {
                    activity.startActivity(new Intent(activity, screen).putExtras(bundle));
                    return;
                }
                FrameViewContainer container = FrameViewContainer.getCurrent();
                if (container == null || container.getActivity() != activity) {
                    container = FrameViewContainer.newInstance(activity);
                }
                FrameView top = container.getTopFrame();
                if (top != null && top.getClass() == screen) {
                    top.onNewIntent(bundle);
                } else {
                    container.addFrame((FrameView) screen.getConstructor(Activity.class, Bundle.class).newInstance(activity, bundle));
                }
            } catch (Exception e) {
                Log.e("KwaiRouter", "cannot open " + name, e);
            }
        }

        public void callback(String result) {
            RouterResponse response = INSTANCE.responses.get(name);
            if (response != null) {
                response.handleResponse(result);
            }
        }
    }
}
