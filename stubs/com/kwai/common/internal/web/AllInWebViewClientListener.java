/*
 * Stand-in for the channel SDK's web view callbacks (com.kwai.common.internal.web).
 */
package com.kwai.common.internal.web;

import android.webkit.WebSettings;

import com.kwai.common.internal.web.model.AllInWebViewShareOption;

public interface AllInWebViewClientListener {
    void initWebSetting(AllInWebViewClient client, WebSettings setting);
    void didClickWebViewShareOption(AllInWebViewClient client, AllInWebViewShareOption shareOption);
    boolean shouldDenyRequest(AllInWebViewClient client, String url);
    void didStartLoad(AllInWebViewClient client);
    void didFinishLoad(AllInWebViewClient client);
    void onDestroy();
}
