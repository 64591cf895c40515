/*
 * Stand-in for the channel SDK's handler activity, which the app declares as
 * <package>.kwai.KwaiHandlerActivity (an activity-alias in the manifest): KwaiLoginPresenter starts
 * it with a GameLoginResponse in its extras when a kept token logs in. It takes the response, logs
 * it and finishes; the router's answer carries the same login to the SDK.
 */
package com.kwai.opensdk;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class KwaiHandlerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("KwaiHandlerActivity", getIntent().getStringExtra("kwai_command") + " "
                + getIntent().getIntExtra("kwai_response_error_code", 0) + " " + getIntent().getStringExtra("game_id"));
        finish();
    }
}
