/*
 * Stand-in for the channel SDK's Kwai API (com.kwai.opensdk.allin.IKwaiAPI), made by KwaiAPIFactory.
 */
package com.kwai.opensdk.allin;

import android.os.Bundle;

public interface IKwaiAPI {
    /** Signs in with a QQ or WeChat authorization. */
    void thirdLogin(String channel, Bundle bundle);

    boolean isKwaiAppSupportAPI();
}
