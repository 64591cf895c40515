/*
 * Stand-in for the channel SDK's web view window (com.kwai.common.internal.web.AllInWebViewClient):
 * openUrl puts an Android WebView over the activity's content, full screen or as a floating window
 * at the configured place and size, and loads the URL unless the listener denies it; close removes
 * it. JS bridges are registered on the WebView by name.
 */
package com.kwai.common.internal.web;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.kwai.common.internal.web.model.AllInWebViewWindowStyle;

public class AllInWebViewClient {
    private final Activity activity;
    private final AllInWebViewConfig config;
    private final AllInWebViewClientListener listener;
    private final WebView webView;

    public AllInWebViewClient(Activity activity, AllInWebViewConfig config, AllInWebViewClientListener listener) {
        this.activity = activity;
        this.config = config;
        this.listener = listener;
        this.webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        if (listener != null) {
            listener.initWebSetting(this, webView.getSettings());
        }
    }

    public void registerJSBridge(String name, final AllInWebViewListener bridge) {
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void postMessage(String msg) {
                bridge.didReceiveJSMessage(msg);
            }
        }, name);
    }

    public void openUrl(final String url) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null && listener.shouldDenyRequest(AllInWebViewClient.this, url)) {
                    return;
                }
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                if (config.windowStyle == AllInWebViewWindowStyle.Floating && config.size != null) {
                    lp = new FrameLayout.LayoutParams(config.size.width, config.size.height);
                    if (config.location != null) {
                        lp.leftMargin = config.location.x;
                        lp.topMargin = config.location.y;
                    }
                }
                ((ViewGroup) activity.findViewById(android.R.id.content)).addView(webView, lp);
                if (listener != null) {
                    listener.didStartLoad(AllInWebViewClient.this);
                }
                webView.loadUrl(url);
                if (listener != null) {
                    listener.didFinishLoad(AllInWebViewClient.this);
                }
            }
        });
    }

    public void close() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView.getParent() != null) {
                    ((ViewGroup) webView.getParent()).removeView(webView);
                }
                webView.destroy();
                if (listener != null) {
                    listener.onDestroy();
                }
            }
        });
    }
}
