/*
 * Registration surface handed to an activity delegate in init. Modules passed to the setters are
 * stored by ActivitySdkExtention and initialized with the parsed config, and setting the Unity
 * game object name passes the config text on.
 */
package com.privelix.sdk.delegate;

import com.privelix.sdk.base.ISdkAccount;
import com.privelix.sdk.base.ISdkAd;
import com.privelix.sdk.base.ISdkExit;
import com.privelix.sdk.base.ISdkExtention;
import com.privelix.sdk.base.ISdkFeedBack;
import com.privelix.sdk.base.ISdkPayment;
import com.privelix.sdk.base.ISdkPush;
import com.privelix.sdk.base.ISdkSensitive;
import com.privelix.sdk.base.ISdkShare;
import com.privelix.sdk.base.ISdkVivo;

public interface ISdkExtentionActivity {
    void setAccount(ISdkAccount value);
    void setPayment(ISdkPayment value);
    void setExit(ISdkExit value);
    void setExtention(ISdkExtention value);

    void setPush(ISdkPush value);

    /**
     * In ActivitySdkExtention, an ad module set here is initialized only when initAd is called,
     * not with the others.
     */
    void setAd(ISdkAd ad);

    void setFeedBack(ISdkFeedBack value);

    void setSdkSensitive(ISdkSensitive value);

    void setShare(ISdkShare share);

    void setVivo(ISdkVivo value);

    public void setUnityGameObjectName(String unityGameObjectName);

    public String getSDKVersion();
}
