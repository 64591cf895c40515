/*
 * Stand-in for the channel SDK's toasts (com.kwai.common.internal.manager.ToastManager): an
 * Android toast.
 */
package com.kwai.common.internal.manager;

import android.content.Context;
import android.widget.Toast;

public class ToastManager {
    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
