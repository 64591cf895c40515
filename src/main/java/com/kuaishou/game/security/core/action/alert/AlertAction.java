/*
 * Logs the message of an AlertInfo and shows it in a modal warning dialog. init must run first,
 * because execute reads the Context and info that init stores.
 */
package com.kuaishou.game.security.core.action.alert;

import android.content.Context;
import android.util.Log;

import com.kuaishou.game.security.core.action.Action;
import com.kuaishou.game.security.core.action.ActionHandler;
import com.kuaishou.game.security.core.action.AlertInfo;

public class AlertAction implements Action {
    private Context context;
    public AlertInfo info;

    @Override
    public String getName() {
        return "";
    }

    @Override
    public boolean init(Context context, AlertInfo info) {
        this.context = context;
        this.info = info;
        return true;
    }

    @Override
    public int execute() {
        Log.d("__KS_MESEC__", info.getMessage());
        // ActionHandler::handle is the OkListener, so it runs only when the user taps the dialog's
        // button. The dialog is posted to the main thread, so execute returns 0 before the dialog
        // is visible.
        new WarnDialog(context, info).show(ActionHandler::handle);
        return 0;
    }
}
