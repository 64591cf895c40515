/*
 * Tracks activity lifecycle for ads. It remembers a main activity and the most recently resumed
 * one through weak references, and it registers itself once with the Application for lifecycle
 * callbacks. Each callback is fanned out to every LifeListener registered under a position id.
 * Each listener keeps its own table of activity states, from which it infers when the app goes to
 * the background, comes back, or returns to its root activity. The listener can unregister itself
 * from inside a resume callback, which the concurrent map tolerates during iteration.
 */
package com.kwai.allin.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Bundle;

import com.kwai.allin.ad.auto.task.TaskManager;
import com.kwai.allin.ad.base.AppUtil;
import com.kwai.allin.ad.base.Log;
import com.kwai.allin.ad.base.ViewUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LifeUtil implements Application.ActivityLifecycleCallbacks {//广告相关生命周期监听

    private static final String TAG = "LifeUtil";


    /**
     * Created eagerly at class load, so getInstance never returns null.
     */
    private static LifeUtil util = new LifeUtil();

    /**
     * Weak references let activities be garbage-collected, so the getters can return null after an
     * activity is gone.
     */
    private WeakReference<Activity> weakMainActivity;

    private WeakReference<Activity> weakTempActivity;//当前打开页面

    private Context mAppContext;

    private boolean isRegister;

    /**
     * A concurrent map lets a listener call unRegister while the callbacks are iterating it,
     * without a ConcurrentModificationException.
     */
    private ConcurrentHashMap<String, LifeListener> lifeMap = new ConcurrentHashMap<>();

    public static LifeUtil getInstance() {
        return util;
    }

    /**
     * 传入应用的context
     */
    public Context getAppContext() {
        return mAppContext;
    }

    /**
     * activity通过init初始化context
     */
    public Activity getMainActivity() {
        return weakMainActivity != null ? weakMainActivity.get() != null ? weakMainActivity.get() : null : null;
    }

    /**
     * 获取最新可用的activty
     */
    public Activity getCurrentActivity() {
        return weakTempActivity != null ? weakTempActivity.get() != null ? weakTempActivity.get() : null : null;
    }


    /**
     * Passing an activity updates the main activity only when it differs from the stored one, and
     * only then re-saves the screen orientation.
     */
    public void init(Context context) {
        if (context instanceof Activity) {//针对activity的横竖屏设置
            Activity main = getMainActivity();
            if (main == null || !context.equals(main)) {
                weakMainActivity = new WeakReference<>((Activity) context);
                saveOrientation(context);//保存当前scree size 和横竖屏信息
            }
        }

        // Lifecycle registration happens once; later calls only refresh the main activity.
        if (isRegister) {
            return;
        }
        if (context != null) {//保存生命周期
            if (mAppContext == null && context.getApplicationContext() != null) {
                mAppContext = context.getApplicationContext();
            } else {
                mAppContext = context;
            }

            // A non-Application context leaves isRegister false, so a later init call retries the
            // registration.
            if (mAppContext instanceof Application) {
                isRegister = true;
                ((Application) mAppContext).registerActivityLifecycleCallbacks(this);
            }
        }
    }



    /**
     * Stores "orientation,width,height" under config_splash_orientation. For example, an
     * unspecified orientation (-1) on a 1080x2340 screen is rewritten to portrait (1), giving
     * "1,1080,2340".
     */
    private void saveOrientation(Context context) {

        Point realSize = ViewUtil.getRealScreenSize(context);
        int orientation = ((Activity) context).getRequestedOrientation();
        Log.d(TAG, String.format("%s,%s,%s", orientation, realSize.x, realSize.y));

        // Nothing is saved only when the orientation is unspecified and the screen is square,
        // since no orientation can be inferred from it.
        if (orientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED || realSize.x != realSize.y) {//当activity是跟随系统且横竖屏相等时，就不记录

            if (orientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {//正常情况下，不会是未定义，这个值可能是不准的

                if (realSize.x < realSize.y) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                } else {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                }
            }
            AppUtil.saveSP(context, "config_splash_orientation",
                    String.format("%s,%s,%s", orientation, realSize.x, realSize.y));
        }
    }


    /**
     * A listener under an existing posId replaces the old one. The listener keeps the posId so it
     * can unregister itself later.
     */
    public void register(String posId, LifeListener listener) {

        listener.setPosId(posId);
        lifeMap.put(posId, listener);
    }

    public void unRegister(String posId) {
        lifeMap.remove(posId);
        Log.i(TAG, "unRegister:" + lifeMap.size());
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Log.d("life", activity + "");
        // Each callback re-reads the listener by key, and the null check covers a listener removed
        // after the key set was taken.
        for (String posId : lifeMap.keySet()) {
            LifeListener listener = lifeMap.get(posId);
            if (listener != null) {
                listener.onActivityCreate(activity);
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

        for (String posId : lifeMap.keySet()) {
            LifeListener listener = lifeMap.get(posId);
            if (listener != null) {
                listener.onActivityStart(activity);
            }
        }
    }


    @Override
    public void onActivityResumed(Activity activity) {
        // The current activity is updated before listeners run, so they see the resumed activity
        // through getCurrentActivity.
        weakTempActivity = new WeakReference<>(activity);
        for (String posId : lifeMap.keySet()) {
            LifeListener listener = lifeMap.get(posId);
            if (listener != null) {
                listener.onActivityResume(activity);
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (String posId : lifeMap.keySet()) {
            LifeListener listener = lifeMap.get(posId);
            if (listener != null) {
                listener.onActivityPause(activity);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        for (String posId : lifeMap.keySet()) {
            LifeListener listener = lifeMap.get(posId);
            if (listener != null) {
                listener.onActivityStop(activity);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        for (String posId : lifeMap.keySet()) {
            LifeListener listener = lifeMap.get(posId);
            if (listener != null) {
                listener.onActivityDestroy(activity);
            }
        }
    }

    /**
     * Combines init with TaskManager and ADApi startup for callers that use this path.
     */
    public void onAppCreate(Context context) {
        init(context);
        TaskManager.getInstance().init();
        ADApi.getApi().onAppCreate(context);
    }


    /**
     * State codes in acts: 0 means the activity is created, started or resumed, and 4 means paused
     * or stopped. Keys are Activity.toString() values, and entries are added for every activity
     * seen, never removed.
     */
    public static abstract class LifeListener {
        private boolean hasCallDestroy;
        private String mPosId;
        Map<String, Integer> acts = new HashMap<>();//存储存在的页面
        private boolean isBackground = false;

        WeakReference<Activity> rootAct;

        /**
         * The activity must be non-null, because its toString is taken right away as the root
         * entry.
         */
        public LifeListener(Activity activity) {
            rootAct = new WeakReference<>(activity);
            acts.put(activity.toString(), 0);
        }

        void onActivityCreate(Activity activity) {

            acts.put(activity.toString(), 0);
        }

        void onActivityStart(Activity activity) {


            acts.put(activity.toString(), 0);
        }

        void onActivityPause(Activity activity) {
            acts.put(activity.toString(), 4);
        }

        void onActivityResume(Activity activity) {

            acts.put(activity.toString(), 0);


            // Seeing isBackground here marks a return from the background rather than a move to
            // another activity. It is cleared so onForeground fires only once per return.
            if (isBackground) {//后台回前台表示之前进入后台了，否则就是跳转到子activity
                isBackground = false;
                // If a tracked activity was destroyed while in the background, the listener gets
                // onBackFromDesktop instead of onForeground and removes itself from LifeUtil.
                if (hasCallDestroy) {
                    Log.d(TAG, "call from background and ad is destroy");
                    onBackFromDesktop();
                    LifeUtil.getInstance().unRegister(mPosId);

                } else {
                    onForeground();
                }
                Log.d(TAG, "foreground");

            }

            // Roots are matched by toString, and only while the root activity is still reachable
            // through the weak reference.
            if (rootAct.get() != null && activity.toString().equals(rootAct.get().toString())) {//原始相同activity回到前台
                Log.d(TAG, "rootAct resume");
                onRootActivityResume();
            }
        }

        /**
         * Background means every tracked entry is 4 after this stop. Example: A pauses (A=4), B
         * resumes (B=0), then A stops; B is still 0, so this is not background. If B later stops
         * too, every entry is 4 and onBackground fires.
         */
        void onActivityStop(Activity activity) {

            acts.put(activity.toString(), 4);
            // 所有页面都已停止时视为进入后台
            Iterator<Map.Entry<String, Integer>> it = acts.entrySet().iterator();
            boolean bg = true;
            while (it.hasNext()) {

                Map.Entry<String, Integer> act = it.next();
                // Once a non-4 entry has been seen, bg stays false for the rest of the loop.
                if (bg && act.getValue() == 4) {
                    continue;
                }
                bg = false;
            }
            isBackground = bg;

            if (isBackground) {
                Log.d(TAG, "background");
                onBackground();
            }
        }


        public void onActivityDestroy(Activity activity) {


            // A destroy only counts while in the background and for an activity present in acts.
            // The flag is read at the next resume.
            if (isBackground && acts.containsKey(activity.toString())) {
                hasCallDestroy = true;
            }
        }


        public void onBackFromDesktop() {

        }

        public void onBackground() {
        }

        public void onForeground() {

        }

        public void onRootActivityResume() {

        }

        public void setPosId(String posId) {
            this.mPosId = posId;
        }
    }
}
