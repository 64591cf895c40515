/*
 * Stand-in for the channel SDK's web login page (com.kwai.common.login.KwaiH5LoginView), which
 * would load extra_url with the session cookie extra_cookie. Its server cannot be had: the page
 * authorizes the user of the cookie at once, and the frame below gets RESULT_OK with the "userId"
 * of the cookie and a "code" derived from it, under the frame's request code.
 */
package com.kwai.common.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.kwai.common.internal.view.FrameView;

import java.util.UUID;

public class KwaiH5LoginView extends FrameView {
    private final Bundle params;
    private TextView page;

    public KwaiH5LoginView(Activity activity, Bundle params) {
        super(activity, params);
        this.params = params;
    }

    @Override
    public void attachActivity(Activity activity) {
        super.attachActivity(activity);
        page = new TextView(activity);
        page.setText(params.getString("extra_url"));
        String cookie = params.getString("extra_cookie", "");
        Intent data = new Intent().putExtra("code", UUID.nameUUIDFromBytes(cookie.getBytes()).toString())
                .putExtra("userId", cookie.replaceAll(".*userId=([^;]*).*", "$1"));
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public View getView() {
        return page;
    }
}
