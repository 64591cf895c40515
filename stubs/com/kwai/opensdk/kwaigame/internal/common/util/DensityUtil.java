/*
 * Stand-in for the channel SDK's density helper (com.kwai.opensdk.kwaigame.internal.common.util):
 * dp to pixels at the context's density.
 */
package com.kwai.opensdk.kwaigame.internal.common.util;

import android.content.Context;

public class DensityUtil {
    public static int dip2px(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
