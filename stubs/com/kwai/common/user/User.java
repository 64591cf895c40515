/*
 * Stand-in for the channel SDK's user info (com.kwai.common.user.User).
 */
package com.kwai.common.user;

import java.util.ArrayList;
import java.util.List;

public class User {
    public boolean adult;
    public boolean anonymous;
    public String gameId;
    private boolean certificated;
    private final List<String> bindChannel = new ArrayList<>();

    public User(String gameId, boolean certificated) {
        this.gameId = gameId;
        this.certificated = certificated;
        this.adult = certificated;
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
