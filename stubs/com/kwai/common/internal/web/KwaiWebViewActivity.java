/*
 * Stand-in for the channel SDK's web page activity (com.kwai.common.internal.web.KwaiWebViewActivity):
 * an Android WebView loads "extra_url"; with "extra_need_show_title" a title bar shows
 * "extra_title", and a non-empty "right_title" is a button (tag "right_title") that answers the web
 * route's request with "right_click".
 */
package com.kwai.common.internal.web;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kwai.common.internal.router.KwaiRouter;
import com.kwai.common.internal.router.KwaiRouterCatalog;

public class KwaiWebViewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        if (getIntent().getBooleanExtra("extra_need_show_title", false)) {
            LinearLayout bar = new LinearLayout(this);
            bar.setBackgroundColor(Color.LTGRAY);
            TextView title = new TextView(this);
            title.setText(getIntent().getStringExtra("extra_title"));
            title.setTextColor(Color.BLACK);
            bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            String rightTitle = getIntent().getStringExtra("right_title");
            if (!TextUtils.isEmpty(rightTitle)) {
                Button right = new Button(this);
                right.setTag("right_title");
                right.setText(rightTitle);
                right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        KwaiRouter.getInstance().get(KwaiRouterCatalog.ACTIVITY_WEB).callback("right_click");
                    }
                });
                bar.addView(right);
            }
            root.addView(bar);
        }
        WebView webView = new WebView(this);
        root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        webView.loadUrl(getIntent().getStringExtra("extra_url"));
    }
}
