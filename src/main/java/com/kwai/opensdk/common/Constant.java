/*
 * Builds the web and deep-link addresses the SDK opens by joining the login, OAuth2 and policy
 * hosts with query strings through plain concatenation.
 */
package com.kwai.opensdk.common;

import android.content.Context;

import com.kwai.common.KwaiGameConstant;
import com.kwai.common.internal.config.CommonConfig;
import com.kwai.common.utils.DataUtil;
import com.kwai.opensdk.allin.CommonConstant;

public class Constant {
    public static final String VERSION_CODE = "1.24.10";

    //拼接渠道、appId与分发市场
    public static final String KWAI_ABOUT_GMPOLICY = getPolicyHost()+"/policy?channel="+DataUtil.getChannel()+"&appid="+ DataUtil.getAppId()+"&distribution_channel="+ CommonConfig.getPublishAppMarketFromProfile();
    public static final String CTCC_ABOUT_GMPOLICY = "https://e.189.cn/sdk/agreement/detail.do?hidetop=true";
    public static final String CUCC_ABOUT_GMPOLICY = "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true";
    public static final String CMCC_ABOUT_GMPOLICY = "https://wap.cmpassport.com/resources/html/contract.html";

    /**
     * 联运账号跳转地址
     * @return
     */
    public static String getGameRedirectUrl(String appId, String gameId, String gameToken, String redirectUrl){
    	// For example, appId 1, gameId 2, gameToken t and redirectUrl r give <login
    	// host>/game/redirect?app_id=1&game_id=2&game_token=t&redirect_uri=r.
    	return CommonConstant.getLoginHost() + "/game/redirect?app_id=" + appId + "&game_id=" + gameId + "&game_token=" + gameToken + "&redirect_uri=" + redirectUrl;
   	}

	public static String getLoginRedirectUrl(Context context){
    	return context.getPackageName() + "://login/result";
    }
    /**
     * 隐私政策页面域名
     * @return
     */
    public static String getPolicyHost(){
        // KWAI_ABOUT_GMPOLICY also calls this method when the class initializes, so that constant
        // keeps whichever host isUserTest selected at class load, even if the flag changes later.
        if (KwaiGameConstant.isUserTest){
            return "https://dev.policy-host.example/gamewebsite/site";
        }
        return "https://www.policy-host.example";
    }

    /**
     * 绑定快手账号
     * @return
     */
    public static String getBindRedirectUrl(){
    	return "com.kwai.game.sdk://bind";
    }

    /**
     * 更换账号
     * @return
     */
    public static String getSwitchAccountRedirectUrl(){
    	return "com.kwai.game.sdk://login";
    }

    /**
     * 用户中心页面地址
     * @return
     */
    public static String getUserCenterUrl(int hasChange){
    	// For example, hasChange 1 gives "<login host>/web/app/user/center?hasChange=1".
    	return CommonConstant.getLoginHost() + "/web/app/user/center?hasChange="+hasChange;
    }
    
    /**
     * web网页登陆url
     */
    public static String getWebLoginUrl(String appId,String responseType,String state,String scope,Context context){
    	// Values are appended as given. For example, app_id 1, response_type code, state s and
    	// scope x give
    	// /oauth2/authorize?app_id=1&response_type=code&state=s&scope=x&redirect_uri=<package>://login/result.
    	return CommonConstant.getOAuth2OnlineHost() + "/oauth2/authorize?app_id=" + appId 
    + "&response_type=" + responseType 
    + "&state=" + state + "&scope=" +scope
    + "&redirect_uri=" + getLoginRedirectUrl(context);
   	}
}
