/*
 * Stand-in for the channel SDK's user info (com.kwai.common.user.User). The names of the platform
 * accounts bound to a game id (bind_channel) are kept for that account, as the channel's server
 * keeps them, so every User of that id shares them.
 */
package com.kwai.common.user;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class User {
    public boolean adult;
    public boolean anonymous;
    public String gameId;
    private boolean certificated;
    private static final Map<String, List<String>> sBindChannel = new HashMap<>();
    private final List<String> bindChannel;

    public User(String gameId, boolean certificated) {
        this.gameId = gameId;
        this.certificated = certificated;
        this.adult = certificated;
        bindChannel = sBindChannel.computeIfAbsent(gameId, id -> new ArrayList<>());
    }

    public boolean isCertificated() {
        return certificated;
    }

    public void setCertificated(boolean certificated) {
        this.certificated = certificated;
    }

    public List<String> getBind_channel() {
        return bindChannel;
    }
}
