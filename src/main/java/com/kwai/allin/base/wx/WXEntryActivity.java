/*
 * Receives WeChat SDK callbacks for the app. Each created or re-delivered intent goes to an IWXAPI
 * built with the app id, which then calls back onReq or onResp. Both callbacks forward to
 * WxManager along with this activity. The app id is resolved once and kept in a static field
 * shared by all instances.
 */
package com.kwai.allin.base.wx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.kwai.common.GlobalData;
import com.kwai.common.internal.log.Flog;
import com.kwai.opensdk.kwaigame.internal.manager.WxManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Because this field is static, once it is set later instances reuse it and skip the lookups
     * in onCreate.
     */
    private static String mAppId;
    private static final String WX_APP_ID = "wx_app_id";

    public WXEntryActivity() {
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Flog.e("WXEntry", "onCreate");
        if (TextUtils.isEmpty(mAppId))
        {
            mAppId= GlobalData.getPropertieByKey(WX_APP_ID,"");
            // finish only schedules the close and the method continues, so the WxManager fallback
            // below still runs and the intent is still handled.
            if (TextUtils.isEmpty(mAppId))
                finish();
        }

        // This branch sees an empty id only when the property was missing or empty.
        if (TextUtils.isEmpty(mAppId)) {
            mAppId = WxManager.getManager().getAppId();
        }
        // WxManager is given the activity before handleIntent runs.
        WxManager.getManager().onActivityCreate(this);
        this.handleIntent(this.getIntent());
    }

    private void handleIntent(Intent intent) {
        try {
            // A new API object is built for every intent; any exception is printed and that intent
            // is dropped.
            IWXAPI api = WXAPIFactory.createWXAPI(this.getApplicationContext(), mAppId, true);
            api.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Intents delivered to an already running instance go through the same handling path as the
     * first one.
     */
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.handleIntent(intent);
    }

    private void showMessageFromWx(ShowMessageFromWX.Req request) {
        Flog.d("WXEntry", "Show message from WX: " + request.toString());
        if (request.message != null) {
            Log.d("@", "message from WX: " + request.message);
        }

    }

    private void getMessageFromWx(GetMessageFromWX.Req request) {
        Flog.d("WXEntry", "Get message from WX: " + request.toString());
    }

    /**
     * A get-message request is cast to GetMessageFromWX.Req and a show-message one to
     * ShowMessageFromWX.Req, and both are only logged. Every request of any type is then passed
     * to WxManager.
     */
    public void onReq(BaseReq request) {
        Flog.e("WXEntry", "onReq");
        switch (request.getType()) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                this.getMessageFromWx((GetMessageFromWX.Req) request);
                break;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                this.showMessageFromWx((ShowMessageFromWX.Req) request);
        }

        WxManager.getManager().onReq(this, request);
    }

    /**
     * Every response is passed on unchanged to WxManager together with this activity.
     */
    public void onResp(BaseResp resp) {
        Flog.e("WXEntry", "onResp");
        WxManager.getManager().onResp(this, resp);
    }
}
