/*
 * Stand-in for the channel SDK's user info callback (com.kwai.common.user).
 */
package com.kwai.common.user;

public interface AllInUserInfoListener {
    void onResult(User user);
}
