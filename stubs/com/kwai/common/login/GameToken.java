/*
 * Stand-in for the channel SDK's game token (com.kwai.common.login.GameToken): the signed-in
 * account's game id and token.
 */
package com.kwai.common.login;

public class GameToken {
    private final String gameId;
    private final String gameToken;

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
}
