/*
 * Stand-in for the Unity engine's player view (com.unity3d.player.UnityPlayer), which cannot run
 * here. It does the engine's part that the project's code relies on: it is the view the activity
 * shows, it makes its activity the current one, and UnitySendMessage prints each message that the
 * game's scripts would receive, one line per message, on standard output.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public static void UnitySendMessage(String object, String method, String payload) {
        System.out.println("UnitySendMessage " + object + " " + method + " " + payload);
    }

    public void start() {
    }

    public void resume() {
    }

    public void pause() {
    }

    public void stop() {
    }

    public void destroy() {
    }

    public void lowMemory() {
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public boolean injectEvent(KeyEvent event) {
        return true;
    }

    public boolean injectEvent(MotionEvent event) {
        return true;
    }
}
