/*
 * Stand-in for the channel SDK's unit helper (com.kwai.common.utils.KwaiUtil): dp to pixels at the
 * screen's density.
 */
package com.kwai.common.utils;

import android.content.res.Resources;

public class KwaiUtil {
    public static int dp2px(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
