/*
 * Stand-in for the channel SDK's hosts (com.kwai.opensdk.allin.CommonConstant): every host is the
 * channel server that the app's "kwai_server" setting names.
 */
package com.kwai.opensdk.allin;

import com.kwai.common.GlobalData;

public class CommonConstant {
    public static String getServer() {
        String server = GlobalData.getPropertieByKey("kwai_server", "");
        return server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
    }

    public static String getLoginHost() {
        return getServer();
    }

    public static String getOAuth2OnlineHost() {
        return getServer();
    }
}
