/*
 * Handles app exit: hasExitDialog asks the AllIn client to show its own exit dialog and records
 * whether it did, and showExitDialog exits directly only when no channel dialog was recorded. A
 * confirm code from the channel dialog exits through the same helper.
 */
package com.sdk.adapter;

import android.os.AsyncTask;
import android.util.Log;

import com.kwai.common.AllInExitListener;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.privelix.sdk.base.SdkExitBase;

public class ExitWydSdk extends SdkExitBase {
    boolean hasShowChannelExitDialog = false;

    @Override
    public boolean hasExitDialog() {
        // 返回是否弹出了渠道自带的退出窗口
        hasShowChannelExitDialog = AllInSDKClient.exitApp(new AllInExitListener() {
            @Override
            public void onExit(int code) {
                // 4001 counts as confirm and exits only while the dialog flag is set; any other
                // code is treated as cancel and only logged.
                if (code == 4001) {
                    //确认退出
                    if (hasShowChannelExitDialog) {
                        exitImpl();
                    }
                    Log.d("ExitWydSdk", "Code.EXIT_CONFIRM:");

                } else { //取消退出
                    Log.d("ExitWydSdk", "Code.cancel:");
                }

            }

        });
        Log.d("ExitWydSdk", "hasExitDialog:" + hasShowChannelExitDialog);
        return hasShowChannelExitDialog;
    }

    private void exitImpl() {
        Log.d("ExitWydSdk", "Code.exitImpl:");
        // finish and System.exit run on a background executor thread, not on the caller's thread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                _currentActivity.finish();
                System.exit(0);
            }
        });
    }

    @Override
    public void showExitDialog() {
        Log.d("ExitWydSdk", "Code.showExitDialog:");
        if (!hasShowChannelExitDialog) {
            exitImpl();
        }
    }
}
