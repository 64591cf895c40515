/*
 * Stand-in for the channel SDK's bound platform account (com.kwai.common.mock.user.bean): its
 * channel.
 */
package com.kwai.common.mock.user.bean;

public class PlatformAccountBean {
    private String channel;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
