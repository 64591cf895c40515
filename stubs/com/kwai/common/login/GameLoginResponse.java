/*
 * Stand-in for the channel SDK's login result (com.kwai.common.login.GameLoginResponse): the error
 * code (1 is success), the game token, whether it switched accounts, and the command that gave it;
 * toIntent puts them in an intent's extras.
 */
package com.kwai.common.login;

import android.content.Intent;

public class GameLoginResponse {
    private int errorCode;
    private GameToken gameToken;
    private boolean switchAccount;
    private String command;

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setGameToken(GameToken gameToken) {
        this.gameToken = gameToken;
    }

    public void setSwitchAccount(boolean switchAccount) {
        this.switchAccount = switchAccount;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void toIntent(Intent intent) {
        intent.putExtra("kwai_command", command).putExtra("kwai_response_error_code", errorCode)
                .putExtra("kwai_switch_account", switchAccount);
        if (gameToken != null) {
            intent.putExtra("game_id", gameToken.getGameId()).putExtra("game_token", gameToken.getGameToken())
                    .putExtra("token_sign", gameToken.getTokenSign());
        }
    }
}
