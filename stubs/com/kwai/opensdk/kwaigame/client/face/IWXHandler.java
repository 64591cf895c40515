/*
 * Stand-in for the channel SDK's WeChat entry handler (com.kwai.opensdk.kwaigame.client.face.IWXHandler).
 */
package com.kwai.opensdk.kwaigame.client.face;

import android.app.Activity;

public interface IWXHandler {
    void onActivityCreate(Activity activity);

    void onResp(Activity activity, Object resp);

    void onReq(Activity activity, Object req);
}
