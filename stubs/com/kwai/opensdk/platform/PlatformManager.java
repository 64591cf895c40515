/*
 * Stand-in for the channel SDK's third-party platforms (com.kwai.opensdk.platform.PlatformManager):
 * QQ and WEIXIN map to the project's QQLoginRequest and WeChatLoginRequest, their app ids are the
 * app's "qq_app_id" and "wx_app_id" settings; a platform whose app is not installed answers
 * ERROR_NOT_INSTALLED.
 */
package com.kwai.opensdk.platform;

import com.kwai.common.GlobalData;
import com.kwai.opensdk.allin.login.KwaiLoginType;
import com.kwai.opensdk.login.qq.QQLoginRequest;
import com.kwai.opensdk.login.wx.WeChatLoginRequest;

public class PlatformManager {
    public static final int ERROR_NOT_INSTALLED = -4001;
    private static final PlatformManager INSTANCE = new PlatformManager();

    public static PlatformManager getInstance() {
        return INSTANCE;
    }

    public static String getAppID(KwaiLoginType type) {
        return GlobalData.getPropertieByKey(type == KwaiLoginType.QQ ? "qq_app_id" : "wx_app_id", "");
    }

    public void execute(ThirdLoginRequest request, ILoginResponse response) {
        boolean qq = request.getLoginType() == KwaiLoginType.QQ;
        ILoginRequest login = qq ? new QQLoginRequest() : new WeChatLoginRequest();
        if (!login.appInstalled(request.getActivity())) {
            response.onFailed(ERROR_NOT_INSTALLED, (qq ? "QQ" : "WeChat") + " not installed");
            return;
        }
        login.execute(request.getActivity(), qq ? "get_user_info" : "snsapi_userinfo", response);
    }
}
