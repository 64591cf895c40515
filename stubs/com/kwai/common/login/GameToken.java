/*
 * Stand-in for the channel SDK's game token (com.kwai.common.login.GameToken): the signed-in
 * account's game id and token, its signature, and how it was had (a visitor's, a stand-alone
 * game's, by a refresh token, a new user's).
 */
package com.kwai.common.login;

public class GameToken {
    private final String gameId;
    private String gameToken;
    private String tokenSign;
    private boolean tourist;
    private boolean standAlone;
    private boolean loginByRefreshToken;
    private boolean newUser;

    public GameToken(String gameId, String gameToken) {
        this.gameId = gameId;
        this.gameToken = gameToken;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameToken() {
        return gameToken;
    }

    public void setGameToken(String gameToken) {
        this.gameToken = gameToken;
    }

    public String getTokenSign() {
        return tokenSign;
    }

    public void setTokenSign(String tokenSign) {
        this.tokenSign = tokenSign;
    }

    public boolean isTourist() {
        return tourist;
    }

    public void setTourist(boolean tourist) {
        this.tourist = tourist;
    }

    public boolean isStandAlone() {
        return standAlone;
    }

    public boolean isLoginByRefreshToken() {
        return loginByRefreshToken;
    }

    public void setLoginByRefreshToken(boolean loginByRefreshToken) {
        this.loginByRefreshToken = loginByRefreshToken;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }
}
